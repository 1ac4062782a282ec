/*
 * Marks a handler method or class with a client cache lifetime in seconds. value and maxAge are
 * aliases of each other through Spring's AliasFor, and both default to 0. The HTTP caching
 * components read maxAge to build the Cache-Control and Expires headers.
 */
package org.zenritec.cache.http;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.core.annotation.AliasFor;

@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface HttpCacheable {

    /**
     * 缓存时间，单位：秒
     *
     * @return the long
     */
    @AliasFor("maxAge")
    long value() default 0L;

    /**
     * 缓存时间，单位：秒
     *
     * @return the long
     */
    @AliasFor("value")
    long maxAge() default 0L;
}
