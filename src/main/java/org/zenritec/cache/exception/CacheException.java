package org.zenritec.cache.exception;

/**
 * 缓存异常
 */
public class CacheException extends Exception {

}
