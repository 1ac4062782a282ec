/*
 * Wires one cache manager, the bound HTTP-cache settings and one HttpCacheService, then adds one
 * web component chosen by the active profile: a servlet filter, a Spring MVC interceptor, or a
 * reactive web filter on Reactor Netty. All three share the same settings and service, so the
 * tests can send the same requests to each.
 */
package org.zenritec.cache.example;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.web.embedded.netty.NettyReactiveWebServerFactory;
import org.springframework.cache.CacheManager;
import org.springframework.cache.concurrent.ConcurrentMapCacheManager;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Profile;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;
import org.zenritec.cache.config.HttpCacheableInfo;
import org.zenritec.cache.http.HttpCacheService;
import org.zenritec.cache.http.reactive.HttpCacheableWebFilter;
import org.zenritec.cache.http.servlet.HttpCacheableInterceptor;
import org.zenritec.cache.http.servlet.HttpCacheableServletFilter;

/**
 * Example application: serves ItemController and GreetingController with HTTP caching through the
 * web component of the profile it starts with: filter, interceptor or reactive.
 */
@SpringBootApplication
public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    @Bean
    public CacheManager cacheManager() {
        // Naming the caches fixes the set, so getCache for any other name returns null. The
        // startup-failure test uses a cache name outside these two, and ItemRepository takes its
        // cache from here.
        return new ConcurrentMapCacheManager("http-cache", ItemRepository.CACHE_NAME);
    }

    @Bean
    @ConfigurationProperties("example.http-cache")
    public HttpCacheableInfo httpCacheableInfo() {
        // Returned empty; Spring Boot then binds the example.http-cache properties onto it, such
        // as enabled and cache-name.
        return new HttpCacheableInfo();
    }

    @Bean
    public HttpCacheService httpCacheService(HttpCacheableInfo httpCacheableInfo, CacheManager cacheManager) {
        return new HttpCacheService(httpCacheableInfo, cacheManager);
    }

    @Bean
    @Profile("filter")
    public HttpCacheableServletFilter httpCacheableServletFilter(HttpCacheableInfo httpCacheableInfo,
        HttpCacheService httpCacheService, RequestMappingHandlerMapping requestMappingHandlerMapping) {
        // Only under the filter profile. The filter takes the servlet
        // RequestMappingHandlerMapping, while the reactive web filter below takes the reactive
        // class of the same simple name.
        return new HttpCacheableServletFilter(httpCacheableInfo, httpCacheService, requestMappingHandlerMapping);
    }

    @Bean
    @Profile("interceptor")
    public WebMvcConfigurer httpCacheableInterceptorConfigurer(HttpCacheableInfo httpCacheableInfo,
        HttpCacheService httpCacheService) {
        return new WebMvcConfigurer() {
            @Override
            public void addInterceptors(InterceptorRegistry registry) {
                // Registered without path patterns, so it sees every handled request. Spring MVC
                // hands an interceptor the chosen handler, so unlike the two filters it takes no
                // handler mapping.
                registry.addInterceptor(new HttpCacheableInterceptor(httpCacheableInfo, httpCacheService));
            }
        };
    }

    @Bean
    @Profile("reactive")
    public HttpCacheableWebFilter httpCacheableWebFilter(HttpCacheableInfo httpCacheableInfo,
        HttpCacheService httpCacheService,
        org.springframework.web.reactive.result.method.annotation.RequestMappingHandlerMapping requestMappingHandlerMapping) {
        // The reactive handler mapping is written fully qualified because the servlet class of the
        // same simple name is imported.
        return new HttpCacheableWebFilter(httpCacheableInfo, httpCacheService, requestMappingHandlerMapping);
    }

    /**
     * Reactor Netty, rather than the Tomcat that the servlet profiles bring onto the classpath.
     */
    @Bean
    @Profile("reactive")
    public NettyReactiveWebServerFactory nettyReactiveWebServerFactory() {
        return new NettyReactiveWebServerFactory();
    }
}
