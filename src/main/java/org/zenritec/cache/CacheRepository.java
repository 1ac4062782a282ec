package org.zenritec.cache;

import org.zenritec.cache.exception.CacheException;
import org.zenritec.sdk.toolkit.cache.CacheAware;

/**
 * cache 仓库接口
 *
 *
 */
public interface CacheRepository<KEY, VALUE> extends CacheAware<KEY, VALUE> {

    /**
     * 保存
     *
     * @param key   主键
     * @param value 值
     * @return value
     * @throws CacheException 缓存异常
     */
    default VALUE save(KEY key, VALUE value) throws CacheException {
        // Delegates to add from CacheAware, so saving behaves exactly as add does, including for a
        // key that is already present.
        return this.add(key, value);
    }

    /**
     * 根据 key 得到 value
     *
     * @param key 键
     * @return value
     * @throws CacheException 缓存异常
     */
    default VALUE findByKey(KEY key) throws CacheException {
        // Delegates to get from CacheAware, so a missing key yields whatever get returns.
        return this.get(key);
    }

}
