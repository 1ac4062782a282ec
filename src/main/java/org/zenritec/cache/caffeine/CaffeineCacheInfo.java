/*
 * Mutable settings bean for a two-level cache: a spec string, cache names, a null-value flag and a
 * second-level flag, plus nested remote and local settings.
 */
package org.zenritec.cache.caffeine;

import java.util.Set;

import org.zenritec.sdk.toolkit.util.collection.CollUtil;

public class CaffeineCacheInfo {

    /**
     * 缓存规格配置
     */
    private String spec;

    /**
     * 声明一级缓存预热的cache名称
     */
    private Set<String> cacheNames = CollUtil.set();

    /**
     * 是否缓存空值
     */
    private boolean cacheNullValues = true;

    /**
     * 二级缓存也就是redis缓存参数设置
     */
    private final RemoteInfo remote = new RemoteInfo();

    /**
     * 一级缓存也就是本地caffeine缓存参数设置
     */
    private final CaffeineInfo local = new CaffeineInfo();


    /**
     * 标记是否使用二级缓存
     */
    private boolean secondLevelCache = true;

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public void setSecondLevelCache(boolean secondLevelCache) {
        this.secondLevelCache = secondLevelCache;
    }

    public Set<String> getCacheNames() {
        return cacheNames;
    }

    /**
     * The local and remote objects are final and are created with the bean, so they are never null
     * and are configured by changing the returned instance.
     */
    public CaffeineInfo getLocal() {
        return local;
    }

    public RemoteInfo getRemote() {
        return remote;
    }

    public boolean isCacheNullValues() {
        return cacheNullValues;
    }

    /**
     * Defaults to true, as isCacheNullValues does, until a setter changes it.
     */
    public boolean isSecondLevelCache() {
        return secondLevelCache;
    }

    /**
     * Replaces the default empty set. The getter then returns whatever set was stored here, not a
     * copy.
     */
    public void setCacheNames(Set<String> cacheNames) {
        this.cacheNames = cacheNames;
    }

    public void setCacheNullValues(boolean cacheNullValues) {
        this.cacheNullValues = cacheNullValues;
    }
}
