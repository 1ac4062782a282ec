package org.zenritec.cache.caffeine;

/**
 * Local-level settings, created and handed out by CaffeineCacheInfo.
 */
public class CaffeineInfo {

}
