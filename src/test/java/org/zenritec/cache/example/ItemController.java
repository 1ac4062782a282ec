/*
 * Serves items from a cache-backed repository at /items/{key}, where GET is marked cacheable. It
 * also serves a /plain handler with no caching annotation. A POST writes through the repository
 * and returns the saved body unchanged.
 */
package org.zenritec.cache.example;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;
import org.zenritec.cache.CacheRepository;
import org.zenritec.cache.config.HttpCacheableInfo;
import org.zenritec.cache.exception.CacheException;
import org.zenritec.cache.http.HttpCacheService;
import org.zenritec.cache.http.HttpCacheable;

@RestController
public class ItemController {

    /**
     * Typed as the CacheRepository interface, so the ItemRepository bean is what gets injected.
     */
    private final CacheRepository<String, String> itemRepository;
    private final HttpCacheableInfo httpCacheableInfo;
    private final HttpCacheService httpCacheService;

    public ItemController(CacheRepository<String, String> itemRepository, HttpCacheableInfo httpCacheableInfo,
        HttpCacheService httpCacheService) {
        this.itemRepository = itemRepository;
        this.httpCacheableInfo = httpCacheableInfo;
        this.httpCacheService = httpCacheService;
    }

    /**
     * The 60 becomes the max-age of 60 seconds that the tests expect in Cache-Control.
     */
    @HttpCacheable(60)
    @GetMapping("/items/{key}")
    public String find(@PathVariable String key) throws CacheException {
        return this.itemRepository.findByKey(key);
    }

    /**
     * Saves the item and forgets that its URL was served, so that its next conditional GET is
     * answered fresh.
     */
    @PostMapping("/items/{key}")
    public String save(@PathVariable String key, @RequestBody String value) throws CacheException {
        this.itemRepository.save(key, value);
        if (this.httpCacheableInfo.isEnabled()) {
            // For key a this removes /items/a, the same path the GET handler is mapped to; no
            // query string is added.
            this.httpCacheService.remove("/items/" + key);
        }
        return value;
    }

    @GetMapping("/plain")
    public String plain() {
        return "plain";
    }
}
