// Stand-in for Fabric Crashlytics (com.crashlytics.android.Crashlytics), which no registry
// serves. Sends nothing: it keeps the log lines it is given, for tests and the start command.
package com.crashlytics.android;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Crashlytics {

    /** Every line given to {@link #log(String)}, oldest first. */
    public static final List<String> LOGGED = new CopyOnWriteArrayList<>();

    public static void log(String message) {
        LOGGED.add(message);
    }
}
