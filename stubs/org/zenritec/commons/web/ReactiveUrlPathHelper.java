/*
 * Stand-in for the maker's commons library, which can't be had here: only the members this
 * project calls.
 */
package org.zenritec.commons.web;

import org.springframework.http.server.reactive.ServerHttpRequest;

public class ReactiveUrlPathHelper {

    /**
     * The path within the application.
     */
    public String getLookupPathForRequest(ServerHttpRequest request) {
        return request.getPath().pathWithinApplication().value();
    }
}
