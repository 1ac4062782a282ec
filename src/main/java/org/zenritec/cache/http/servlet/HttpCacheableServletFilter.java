/*
 * Servlet filter that applies conditional-GET handling before the dispatcher runs. It resolves the
 * handler itself through RequestMappingHandlerMapping to find the HttpCacheable annotation.
 * notModified screens the request by exclude patterns, then include patterns, then the enabled
 * flag, the handler type and the allowed methods. It then either answers with a 304 or sets fresh
 * caching headers and stores a mark in HttpCacheService. doFilter skips the rest of the chain only
 * when notModified returns true.
 */
package org.zenritec.cache.http.servlet;

import java.io.IOException;
import java.time.Clock;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.util.AntPathMatcher;
import org.springframework.util.PathMatcher;
import org.springframework.web.filter.GenericFilterBean;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerExecutionChain;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;
import org.springframework.web.util.UrlPathHelper;
import org.zenritec.cache.config.HttpCacheableInfo;
import org.zenritec.cache.http.HttpCacheService;
import org.zenritec.cache.http.HttpCacheable;
import org.zenritec.commons.util.spring.SpringAnnotations;
import org.zenritec.commons.util.web.ServletRequests;
import org.zenritec.sdk.toolkit.util.ExceptionUtil;
import org.zenritec.sdk.toolkit.util.collection.CollUtil;

public class HttpCacheableServletFilter extends GenericFilterBean {

    protected Logger logger = LoggerFactory.getLogger(this.getClass());
    /**
     * Ant-style by default; setPathMatcher can swap it.
     */
    private PathMatcher pathMatcher = new AntPathMatcher();
    /**
     * Supplies the lookup path that the patterns are matched against.
     */
    private final UrlPathHelper urlPathHelper = new UrlPathHelper();

    private final HttpCacheableInfo httpCacheInfo;

    private final HttpCacheService httpCacheService;

    private final RequestMappingHandlerMapping requestMappingHandlerMapping;

    public HttpCacheableServletFilter(
        HttpCacheableInfo httpCacheInfo,
        HttpCacheService httpCacheService,
        RequestMappingHandlerMapping requestMappingHandlerMapping
    ) {
        this.httpCacheInfo = httpCacheInfo;
        this.httpCacheService = httpCacheService;
        this.requestMappingHandlerMapping = requestMappingHandlerMapping;
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        // Every request goes on down the chain, except one answered with 304.
        if (!this.notModified(request, response)) {
            chain.doFilter(request, response);
        }
    }

    /**
     * Sets the caching headers for a cacheable request, and answers 304 when it is still fresh.
     *
     * @return true when 304 was answered
     */
    private boolean notModified(ServletRequest request, ServletResponse response) {

        //request
        HttpServletRequest httpRequest = (HttpServletRequest) request;
        //response
        HttpServletResponse httpResponse = (HttpServletResponse) response;

        String lookupPath = this.urlPathHelper.getLookupPathForRequest(httpRequest);
        // Exclusion takes priority over inclusion: a path matching any exclude pattern is never
        // cached, even if an include pattern also matches.
        for (String pattern : httpCacheInfo.getExcludePatterns()) {
            if (this.pathMatcher.match(pattern, lookupPath)) {
                return false;
            }
        }
        String path = null;
        // Only the first include match matters, and with no include patterns nothing is handled.
        for (String pattern : httpCacheInfo.getIncludePatterns()) {
            if (this.pathMatcher.match(pattern, lookupPath)) {
                path = lookupPath;
                break;
            }
        }
        if (null == path) {
            return false;
        }
        if (!httpCacheInfo.isEnabled()) {
            return false;
        }

        // The handler is looked up here because a filter runs before the dispatcher has chosen
        // one. A failed lookup is logged, and the request passes through uncached.
        HandlerExecutionChain handlerExecutionChain = null;
        try {
            handlerExecutionChain = this.requestMappingHandlerMapping.getHandler(httpRequest);
        } catch (Exception e) {
            logger.error("HandlerExecutionChain error {} .", ExceptionUtil.stackTrace(e));
            return false;
        }
        // No mapping matched, for example a request for an unmapped path.
        if (handlerExecutionChain == null) {
            return false;
        }
        //handler
        Object handler = handlerExecutionChain.getHandler();
        // Only controller methods can carry the HttpCacheable annotation that is read below.
        if (!(handler instanceof HandlerMethod)) {
            return false;
        }
        if (CollUtil.isEmptyColl(httpCacheInfo.getAllowedMethods())) {
            return false;
        }

        //method
        String method = httpRequest.getMethod();
        // Method names that are not recognised resolve to null and are left alone.
        HttpMethod httpMethod = HttpMethod.resolve(method);
        if (httpMethod == null) {
            return false;
        }
        List<HttpMethod> allowList = httpCacheInfo.getAllowedMethods();
        if (!allowList.contains(httpMethod)) {
            return false;
        }

        HandlerMethod handlerMethod = (HandlerMethod) handler;
        //注解
        HttpCacheable cacheAble = SpringAnnotations.getAnnotation(handlerMethod, HttpCacheable.class);
        if (cacheAble == null) {
            return false;
        }

        /*
            If-Modified-Since
                带条件的请求信息
                单位：毫秒
         */
        long ims = httpRequest.getDateHeader(HttpHeaders.IF_MODIFIED_SINCE);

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


        // The marker lookup and the later set share this key, so a 304 is possible only after an
        // earlier request with the same key has received fresh headers.
        String cacheKey = ServletRequests.getRequestUriAndQueryString(httpRequest);
        boolean hasCache = httpCacheService.get(cacheKey);
        // getDateHeader returns -1 without If-Modified-Since, and it throws
        // IllegalArgumentException for an unparsable date, which propagates out of doFilter.
        // Example: maxAge 300 gives 300,000 ms, so a client date of 2,000,000 stays fresh while
        // now is below 2,300,000.
        if (hasCache && ((ims + maxAgeMillis) > now)) {
            //缓存有效

            httpResponse.setStatus(HttpStatus.NOT_MODIFIED.value());
            // Last-Modified repeats the client's date and Expires counts from it, so the client's
            // freshness window does not slide forward on a 304.
            httpResponse.setHeader(HttpHeaders.CACHE_CONTROL, "max-age=" + maxAge);
            httpResponse.addDateHeader(HttpHeaders.EXPIRES, ims + maxAgeMillis);
            httpResponse.addDateHeader(HttpHeaders.LAST_MODIFIED, ims);

            // Returning true makes doFilter skip the chain, so the controller does not run.
            logger.info("{} {} {}", method, HttpStatus.NOT_MODIFIED.value(), httpRequest.getRequestURI());
            return true;
        }

        // Fresh branch: the headers are dated from now and the mark is written. False is returned
        // so that the chain continues with these headers already on the response.
        httpResponse.setHeader(HttpHeaders.CACHE_CONTROL, "max-age=" + maxAge);
        httpResponse.addDateHeader(HttpHeaders.EXPIRES, now + maxAgeMillis);
        httpResponse.addDateHeader(HttpHeaders.LAST_MODIFIED, now);
        httpCacheService.set(cacheKey);
        return false;
    }


    /**
     * Affects requests filtered after the call and returns this for chaining.
     */
    public HttpCacheableServletFilter setPathMatcher(PathMatcher pathMatcher) {
        this.pathMatcher = pathMatcher;
        return this;
    }
}
