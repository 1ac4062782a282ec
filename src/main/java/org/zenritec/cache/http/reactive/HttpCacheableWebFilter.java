/*
 * Reactive WebFilter that adds conditional-GET handling to annotated handlers. Each request is
 * screened by the exclude and include path patterns, the enabled flag and the allowed-method list.
 * It is then resolved to its handler through RequestMappingHandlerMapping, and only a
 * HandlerMethod carrying HttpCacheable goes further. If HttpCacheService already holds a mark for
 * the request key and the If-Modified-Since date plus max-age is still ahead of now, the status is
 * set to 304. Otherwise fresh caching headers are set and the mark is written. The chain runs in
 * both cases.
 */
package org.zenritec.cache.http.reactive;

import java.time.Clock;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.server.reactive.ServerHttpRequest;
import org.springframework.http.server.reactive.ServerHttpResponse;
import org.springframework.util.AntPathMatcher;
import org.springframework.util.PathMatcher;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.reactive.result.method.annotation.RequestMappingHandlerMapping;
import org.springframework.web.server.ServerWebExchange;
import org.springframework.web.server.WebFilter;
import org.springframework.web.server.WebFilterChain;
import org.zenritec.cache.config.HttpCacheableInfo;
import org.zenritec.cache.http.HttpCacheService;
import org.zenritec.cache.http.HttpCacheable;
import org.zenritec.commons.util.spring.SpringAnnotations;
import org.zenritec.commons.util.web.ReactiveRequests;
import org.zenritec.commons.web.ReactiveUrlPathHelper;
import org.zenritec.sdk.toolkit.util.collection.CollUtil;

import reactor.core.publisher.Mono;

public class HttpCacheableWebFilter implements WebFilter {
    /**
     * Logger named after the runtime class, so subclasses log under their own name.
     */
    protected Logger logger = LoggerFactory.getLogger(this.getClass());
    /**
     * Ant-style by default; setPathMatcher can replace it.
     */
    private PathMatcher pathMatcher = new AntPathMatcher();
    private final ReactiveUrlPathHelper urlPathHelper = new ReactiveUrlPathHelper();

    private final HttpCacheableInfo httpCacheInfo;

    private final HttpCacheService httpCacheService;

    private final RequestMappingHandlerMapping requestMappingHandlerMapping;

    public HttpCacheableWebFilter(
        HttpCacheableInfo httpCacheInfo,
        HttpCacheService httpCacheService,
        RequestMappingHandlerMapping requestMappingHandlerMapping
    ) {
        this.httpCacheInfo = httpCacheInfo;
        this.httpCacheService = httpCacheService;
        this.requestMappingHandlerMapping = requestMappingHandlerMapping;
    }

    @Override
    public Mono<Void> filter(ServerWebExchange exchange, WebFilterChain chain) {
        // Deferred so that the path checks and the handler lookup run on each subscription rather
        // than when filter is called.
        return Mono.defer(() -> {

            //request
            ServerHttpRequest httpRequest = exchange.getRequest();

            String lookupPath = this.urlPathHelper.getLookupPathForRequest(httpRequest);
            for (String pattern : httpCacheInfo.getExcludePatterns()) {
                if (this.pathMatcher.match(pattern, lookupPath)) {
                    return chain.filter(exchange);
                }
            }
            String path = null;
            // A path that matches no include pattern is not handled, so an empty include list
            // turns caching off for every path.
            for (String pattern : httpCacheInfo.getIncludePatterns()) {
                if (this.pathMatcher.match(pattern, lookupPath)) {
                    path = lookupPath;
                    break;
                }
            }
            if (null == path) {
                return chain.filter(exchange);
            }

            if (!httpCacheInfo.isEnabled()) {
                return chain.filter(exchange);
            }
            // When no allowed methods are configured, nothing is cached.
            if (CollUtil.isEmptyColl(httpCacheInfo.getAllowedMethods())) {
                return chain.filter(exchange);
            }

            // The mapping yields an empty Mono when no handler matches. In that case the steps
            // below are skipped and only the chain runs.
            Mono<Object> handlerMono = this.requestMappingHandlerMapping.getHandler(exchange);
            // The lambda always returns null, so mapNotNull completes empty and the lambda runs
            // only for its effect on the headers and the cache. thenEmpty then subscribes to the
            // rest of the chain whatever happened.
            return handlerMono.filter(it -> it instanceof HandlerMethod)
                .mapNotNull(handler -> {
                    //response
                    ServerHttpResponse httpResponse = exchange.getResponse();
                    //method
                    HttpMethod httpMethod = httpRequest.getMethod();
                    if (httpMethod == null) {
                        return null;
                    }

                    List<HttpMethod> allowList = httpCacheInfo.getAllowedMethods();
                    // Methods outside the allow list get no caching headers, for example POST when
                    // only GET is listed.
                    if (!allowList.contains(httpMethod)) {
                        return null;
                    }

                    HandlerMethod handlerMethod = (HandlerMethod) handler;
                    //注解
                    HttpCacheable cacheAble = SpringAnnotations.getAnnotation(handlerMethod, HttpCacheable.class);
                    if (cacheAble == null) {
                        return null;
                    }

                    /*
                        If-Modified-Since
                            带条件的请求信息
                            单位：毫秒
                     */
                    long ims = httpRequest.getHeaders().getFirstDate(HttpHeaders.IF_MODIFIED_SINCE);

                    /*
                        Date
                            请求的当前日期时间
                            单位：毫秒
                     */
                    long now = Clock.systemUTC().millis();

                    /*
                        max-age
                            参数，单位为秒
                     */
                    long maxAge = cacheAble.maxAge();

                    /*
                        max-age 过期时间的计时的毫秒数
                     */
                    long maxAgeMillis = TimeUnit.SECONDS.toMillis(maxAge);


                    // The lookup and the later set use the same key, so a mark is found only if an
                    // earlier request produced this key.
                    String cacheKey = ReactiveRequests.getRequestUriAndQueryString(httpRequest);
                    boolean hasCache = httpCacheService.get(cacheKey);
                    // getFirstDate returns -1 when If-Modified-Since is absent, so without the
                    // header the sum stays far below now. Example: ims 1,000,000 and maxAge 60
                    // give 60,000 ms. At now 1,030,000 the sum of 1,060,000 is still ahead, so the
                    // response is a 304. At now 1,070,000 it is not, and fresh headers follow.
                    if (hasCache && ((ims + maxAgeMillis) > now)) {
                        //缓存有效
                        httpResponse.setStatusCode(HttpStatus.NOT_MODIFIED);
                        HttpHeaders httpHeaders = httpResponse.getHeaders();
                        httpHeaders.setCacheControl("max-age=" + maxAge);
                        // The 304 response repeats the client's date as Last-Modified and counts
                        // Expires from that date rather than from now.
                        httpHeaders.setDate(HttpHeaders.EXPIRES, ims + maxAgeMillis);
                        httpHeaders.setDate(HttpHeaders.LAST_MODIFIED, ims);
                        logger.info("{} {} {}", httpMethod, HttpStatus.NOT_MODIFIED.value(), ReactiveRequests.getCurrentRequestUri());
                        return null;
                    }

                    // Cache miss or stale date: the headers are dated from now. For example, now
                    // 1,070,000 with 60 s gives Expires 1,130,000. The mark is then written so
                    // that the next conditional request can receive a 304.
                    HttpHeaders httpHeaders = httpResponse.getHeaders();
                    httpHeaders.setCacheControl("max-age=" + maxAge);
                    httpHeaders.setDate(HttpHeaders.EXPIRES, now + maxAgeMillis);
                    httpHeaders.setDate(HttpHeaders.LAST_MODIFIED, now);

                    httpCacheService.set(cacheKey);
                    return null;
                }).thenEmpty(chain.filter(exchange));
        });
    }

    /**
     * Replaces the matcher for later requests and returns this for chaining.
     */
    public HttpCacheableWebFilter setPathMatcher(PathMatcher pathMatcher) {
        this.pathMatcher = pathMatcher;
        return this;
    }
}
