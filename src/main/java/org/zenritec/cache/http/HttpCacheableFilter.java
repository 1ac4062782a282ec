/*
 * Contract with a single callback that takes a time and a URL.
 */
package org.zenritec.cache.http;

public interface HttpCacheableFilter {

    /**
     * 缓存。
     */
    void doCache(long now, String url);

}
