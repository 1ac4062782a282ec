/*
 * Stand-in for the maker's toolkit library, which can't be had here: only the members this
 * project calls.
 */
package org.zenritec.sdk.toolkit.cache;

/**
 * A cache of values by key, implemented by the caller.
 */
public interface CacheAware<KEY, VALUE> {

    /**
     * Puts the value under the key and returns it.
     */
    VALUE add(KEY key, VALUE value);

    /**
     * The value under the key, or null.
     */
    VALUE get(KEY key);
}
