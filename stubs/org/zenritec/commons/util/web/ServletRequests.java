/*
 * Stand-in for the maker's commons library, which can't be had here: only the members this
 * project calls.
 */
package org.zenritec.commons.util.web;

import javax.servlet.http.HttpServletRequest;

public final class ServletRequests {

    private ServletRequests() {
    }

    /**
     * The request URI, then ? and the query string when there is one.
     */
    public static String getRequestUriAndQueryString(HttpServletRequest request) {
        String queryString = request.getQueryString();
        return queryString == null ? request.getRequestURI() : request.getRequestURI() + "?" + queryString;
    }
}
