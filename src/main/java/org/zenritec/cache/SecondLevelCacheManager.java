/*
 * Spring CacheManager type that supplies the default notification topic name.
 */
package org.zenritec.cache;

import org.springframework.cache.CacheManager;

public interface SecondLevelCacheManager extends CacheManager {
    String DEFALUT_TOPIC = "redis:caffeine:topic";
}
