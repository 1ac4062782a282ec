/*
 * Settings for the remote cache tier: a default expiry in seconds, expiry overrides per cache
 * name, and a topic name that defaults to SecondLevelCacheManager.DEFALUT_TOPIC.
 */
package org.zenritec.cache.caffeine;

import java.util.HashMap;
import java.util.Map;

import org.zenritec.cache.SecondLevelCacheManager;

public class RemoteInfo {

    /**
     * 二级缓存的过期时间 单位 秒
     */
    private long globalExpiration = 100 * 60;

    /**
     * 为cacheName单独配置过期时间，单位：秒
     */
    private Map<String, Long> expires = new HashMap<>();

    /**
     * 缓存更新时通知其他节点的topic名称
     */
    private String topic = SecondLevelCacheManager.DEFALUT_TOPIC;

    /**
     * Returns the live map, so entries put into it change these settings directly.
     */
    public Map<String, Long> getExpires() {
        return expires;
    }

    /**
     * Defaults to 100 * 60 = 6,000 seconds, that is 100 minutes.
     */
    public long getGlobalExpiration() {
        return globalExpiration;
    }

    public String getTopic() {
        return topic;
    }

    /**
     * Setters return this so calls can be chained. setExpires stores the given map as it is.
     */
    public RemoteInfo setExpires(Map<String, Long> expires) {
        this.expires = expires;
        return this;
    }

    public RemoteInfo setGlobalExpiration(long globalExpiration) {
        this.globalExpiration = globalExpiration;
        return this;
    }

    public RemoteInfo setTopic(String topic) {
        this.topic = topic;
        return this;
    }
}
