/*
 * Stand-in for the maker's commons library, which can't be had here: only the members this
 * project calls. It keeps, per thread, the request that getRequestUriAndQueryString last read.
 */
package org.zenritec.commons.util.web;

import java.net.URI;

import org.springframework.http.server.reactive.ServerHttpRequest;

public final class ReactiveRequests {

    private static final ThreadLocal<ServerHttpRequest> CURRENT_REQUEST = new ThreadLocal<>();

    private ReactiveRequests() {
    }

    /**
     * The request path, then ? and the query string when there is one.
     */
    public static String getRequestUriAndQueryString(ServerHttpRequest request) {
        CURRENT_REQUEST.set(request);
        String path = request.getPath().value();
        String query = request.getURI().getRawQuery();
        return query == null ? path : path + "?" + query;
    }

    /**
     * The URI of the request that the calling thread is handling, or null.
     */
    public static URI getCurrentRequestUri() {
        ServerHttpRequest request = CURRENT_REQUEST.get();
        return request == null ? null : request.getURI();
    }
}
