/*
 * Wraps one Spring cache, chosen by name from the settings at startup, and uses it as a set of
 * string keys, each marked with Boolean.TRUE. The HTTP caching filters and the interceptor read
 * this mark to decide on a 304. They write it after setting fresh headers.
 */
package org.zenritec.cache.http;

import javax.annotation.Nonnull;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;
import org.zenritec.cache.config.HttpCacheableInfo;
import org.zenritec.sdk.toolkit.util.AssertUtil;

public class HttpCacheService implements InitializingBean {

    private final HttpCacheableInfo httpCacheInfo;
    private final CacheManager cacheManager;

    private Cache cache;

    /**
     * Runs once after construction. When caching is disabled it returns before resolving the
     * cache, so the field stays null. The accessors below are therefore only usable when the
     * setting is enabled.
     */
    @Override
    public void afterPropertiesSet() throws Exception {
        //是否启用
        if (!this.httpCacheInfo.isEnabled()) {
            return;
        }
        //cacheManager
        AssertUtil.notNull(this.cacheManager, "cacheManager must not be null!");
        //配置的缓存
        String cacheName = this.httpCacheInfo.getCacheName();
        this.cache = this.cacheManager.getCache(cacheName);
        AssertUtil.notNull(this.cache, String.format("HttCache cacheName: %s is not config.", cacheName));
    }


    /**
     * An absent key yields null, which Boolean.TRUE.equals turns into false.
     */
    public boolean get(String key) {
        Boolean result = this.cache.get(key, Boolean.class);
        return Boolean.TRUE.equals(result);
    }

    public HttpCacheService set(String key) {
        this.cache.put(key, Boolean.TRUE);
        return this;
    }

    public HttpCacheService remove(String key) {
        this.cache.evict(key);
        return this;
    }

    public HttpCacheService clear() {
        this.cache.clear();
        return this;
    }

    public HttpCacheService(@Nonnull HttpCacheableInfo httpCacheInfo, CacheManager cacheManager) {
        this.httpCacheInfo = httpCacheInfo;
        this.cacheManager = cacheManager;
    }
}
