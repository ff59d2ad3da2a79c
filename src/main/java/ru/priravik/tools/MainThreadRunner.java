package ru.priravik.tools;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs code on the main thread. Every call queues the runnable, even from the main thread, so it
 * runs on a later pass of the main looper.
 */
public final class MainThreadRunner {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private MainThreadRunner() {
    }

    public static void post(Runnable runnable) {
        HANDLER.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        HANDLER.postDelayed(runnable, delayMillis);
    }
}
