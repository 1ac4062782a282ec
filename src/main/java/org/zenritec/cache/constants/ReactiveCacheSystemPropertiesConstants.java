/*
 * Property keys; the enabled key is the prefix followed by ".enabled".
 */
package org.zenritec.cache.constants;

public interface ReactiveCacheSystemPropertiesConstants {
    String SPRING_CACHE_REACTIVE = "spring.cache.reactive";
    String SPRING_CACHE_REACTIVE_ENABLED = SPRING_CACHE_REACTIVE + ".enabled";
}
