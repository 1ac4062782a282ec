/*
 * Stand-in for the maker's toolkit library, which can't be had here: only the members this
 * project calls.
 */
package org.zenritec.sdk.toolkit.util;

public final class AssertUtil {

    private AssertUtil() {
    }

    /**
     * @throws IllegalArgumentException with the message when the object is null
     */
    public static void notNull(Object object, String message) {
        if (object == null) {
            throw new IllegalArgumentException(message);
        }
    }
}
