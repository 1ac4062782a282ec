/*
 * Empty base class that leaves doCache for concrete subclasses to implement.
 */
package org.zenritec.cache.http;

public abstract class AbstractHttpCacheableFilter implements HttpCacheableFilter {

}
