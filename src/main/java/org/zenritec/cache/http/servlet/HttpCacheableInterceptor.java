/*
 * Spring MVC interceptor that does the same conditional-GET handling as the filters, but without
 * path patterns, because the handler is already resolved when preHandle runs. A request that
 * reaches an annotated HandlerMethod with an allowed method gets one of two outcomes. Either it
 * receives a 304 and handling stops, or it receives fresh Cache-Control, Expires and Last-Modified
 * headers plus a cache mark before the handler runs.
 */
package org.zenritec.cache.http.servlet;

import java.time.Clock;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.lang.NonNull;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;
import org.zenritec.cache.config.HttpCacheableInfo;
import org.zenritec.cache.http.HttpCacheService;
import org.zenritec.cache.http.HttpCacheable;
import org.zenritec.commons.util.spring.SpringAnnotations;
import org.zenritec.commons.util.web.ServletRequests;
import org.zenritec.sdk.toolkit.util.collection.CollUtil;

public class HttpCacheableInterceptor extends HandlerInterceptorAdapter {

    protected Logger logger = LoggerFactory.getLogger(this.getClass());


    private final HttpCacheableInfo httpCacheInfo;

    private final HttpCacheService httpCacheService;


    public HttpCacheableInterceptor(HttpCacheableInfo httpCacheInfo, HttpCacheService httpCacheService) {
        this.httpCacheInfo = httpCacheInfo;
        this.httpCacheService = httpCacheService;
    }

    /**
     * Returning true lets the handler run. Returning false ends handling here, so the controller
     * is not invoked for a 304.
     */
    @Override
    public boolean preHandle(@NonNull HttpServletRequest request, @NonNull HttpServletResponse response, @NonNull Object handler) throws Exception {
        if (!httpCacheInfo.isEnabled()) {
            return true;
        }

        // Handlers that are not HandlerMethod instances have no annotation to read, so they pass
        // through.
        if (!(handler instanceof HandlerMethod)) {
            return true;
        }
        if (CollUtil.isEmptyColl(httpCacheInfo.getAllowedMethods())) {
            return true;
        }

        String method = request.getMethod();
        // HttpMethod.resolve returns null for a name outside the enum, so such requests are not
        // cached.
        HttpMethod httpMethod = HttpMethod.resolve(method);
        if (httpMethod == null) {
            return true;
        }

        List<HttpMethod> allowList = httpCacheInfo.getAllowedMethods();
        if (!allowList.contains(httpMethod)) {
            return true;
        }

        HandlerMethod handlerMethod = (HandlerMethod) handler;
        //注解
        HttpCacheable cacheAble = SpringAnnotations.getAnnotation(handlerMethod, HttpCacheable.class);
        if (cacheAble == null) {
            return true;
        }

        /*
            If-Modified-Since
                带条件的请求信息
                单位：毫秒
         */
        long ims = request.getDateHeader(HttpHeaders.IF_MODIFIED_SINCE);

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


        String cacheKey = ServletRequests.getRequestUriAndQueryString(request);
        boolean hasCache = httpCacheService.get(cacheKey);
        // Both a stored mark and a client date are required, and the date plus max-age must still
        // be after now. getDateHeader returns -1 without the header, so such requests fall to the
        // fresh-headers branch. Example: ims 500,000 with maxAge 10 gives 510,000, which is ahead
        // of now 505,000 but not of now 512,000.
        if (hasCache && ((ims + maxAgeMillis) > now)) {
            //缓存有效

            response.setStatus(HttpStatus.NOT_MODIFIED.value());
            // setHeader replaces any Cache-Control value already present, while addDateHeader
            // appends a further Expires or Last-Modified value.
            response.setHeader(HttpHeaders.CACHE_CONTROL, "max-age=" + maxAge);
            response.addDateHeader(HttpHeaders.EXPIRES, ims + maxAgeMillis);
            response.addDateHeader(HttpHeaders.LAST_MODIFIED, ims);

            logger.info("{} {} {}", method, HttpStatus.NOT_MODIFIED.value(), request.getRequestURI());
            return false;
        }

        // Stale or unmarked: the dates start from now, and the mark is stored for the next
        // conditional request.
        response.setHeader(HttpHeaders.CACHE_CONTROL, "max-age=" + maxAge);
        response.addDateHeader(HttpHeaders.EXPIRES, now + maxAgeMillis);
        response.addDateHeader(HttpHeaders.LAST_MODIFIED, now);
        httpCacheService.set(cacheKey);

        // The adapter's preHandle returns true, so the handler proceeds.
        return super.preHandle(request, response, handler);
    }
}
