package org.zenritec.cache.config;

import java.util.ArrayList;
import java.util.List;

import org.springframework.http.HttpMethod;

/**
 * Settings for HTTP caching: whether it is on, the cache that marks served keys, the paths it
 * applies to and the request methods it allows. The lists start empty.
 */
public class HttpCacheableInfo {

    /**
     * 是否启用
     */
    private boolean enabled;

    /**
     * 缓存名称
     */
    private String cacheName;

    /**
     * 包含的路径
     */
    private List<String> includePatterns = new ArrayList<>();

    /**
     * 排除的路径
     */
    private List<String> excludePatterns = new ArrayList<>();

    /**
     * 允许缓存的请求方法
     */
    private List<HttpMethod> allowedMethods = new ArrayList<>();

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getCacheName() {
        return cacheName;
    }

    public void setCacheName(String cacheName) {
        this.cacheName = cacheName;
    }

    public List<String> getIncludePatterns() {
        return includePatterns;
    }

    public void setIncludePatterns(List<String> includePatterns) {
        this.includePatterns = includePatterns;
    }

    public List<String> getExcludePatterns() {
        return excludePatterns;
    }

    public void setExcludePatterns(List<String> excludePatterns) {
        this.excludePatterns = excludePatterns;
    }

    public List<HttpMethod> getAllowedMethods() {
        return allowedMethods;
    }

    public void setAllowedMethods(List<HttpMethod> allowedMethods) {
        this.allowedMethods = allowedMethods;
    }
}
