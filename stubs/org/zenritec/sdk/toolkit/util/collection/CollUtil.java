/*
 * Stand-in for the maker's toolkit library, which can't be had here: only the members this
 * project calls.
 */
package org.zenritec.sdk.toolkit.util.collection;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public final class CollUtil {

    private CollUtil() {
    }

    /**
     * A new, empty, mutable set.
     */
    public static <T> Set<T> set() {
        return new HashSet<>();
    }

    public static boolean isEmptyColl(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
