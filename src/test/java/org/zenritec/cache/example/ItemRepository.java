/*
 * Keeps items in the items cache of the CacheManager. add puts the value and returns it; get
 * returns the value, or null when the key is absent.
 */
package org.zenritec.cache.example;

import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;
import org.springframework.stereotype.Repository;
import org.zenritec.cache.CacheRepository;

/**
 * Items kept in a cache of the CacheManager.
 */
@Repository
public class ItemRepository implements CacheRepository<String, String> {

    public static final String CACHE_NAME = "items";

    private final Cache cache;

    public ItemRepository(CacheManager cacheManager) {
        // Null unless the cache manager names this cache, as ExampleApplication does.
        this.cache = cacheManager.getCache(CACHE_NAME);
    }

    @Override
    public String add(String key, String value) {
        this.cache.put(key, value);
        return value;
    }

    @Override
    public String get(String key) {
        return this.cache.get(key, String.class);
    }
}
