package ru.priravik.utils;

public final class ArrayUtils {

    private ArrayUtils() {
    }

    /** A null array counts as empty. */
    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }
}
