package ru.priravik.collections;

import java.util.Collection;

public final class CollectionUtils {

    private CollectionUtils() {
    }

    /** A null collection counts as empty. */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
