package ru.priravik.tools;

import android.util.Log;

/**
 * Writes to the Android log. A null tag is logged under the library's own tag.
 */
public final class Logger {

    private static final String DEFAULT_TAG = "priravik";

    private Logger() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag != null ? tag : DEFAULT_TAG, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag != null ? tag : DEFAULT_TAG, String.valueOf(message));
    }
}
