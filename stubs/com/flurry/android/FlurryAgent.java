// Stand-in for Flurry Analytics (com.flurry.android.FlurryAgent), which no registry serves.
// Sends nothing: it keeps the user id and the events it is given, for tests and the
// start command. A session runs from onStartSession to the matching onEndSession, as in Flurry.
package com.flurry.android;

import android.content.Context;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FlurryAgent {

    /** Logged events: name and parameters (empty when none were given). */
    public static final List<Map.Entry<String, Map<String, String>>> EVENTS = new CopyOnWriteArrayList<>();

    /** The id given to {@link #setUserId(String)}. */
    public static volatile String userId;
    private static int openSessions;

    private FlurryAgent() {
    }

    public static synchronized void onStartSession(Context context) {
        openSessions++;
    }

    public static synchronized void onEndSession(Context context) {
        if (openSessions > 0) openSessions--;
    }

    public static synchronized boolean isSessionActive() {
        return openSessions > 0;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static FlurryEventRecordStatus logEvent(String eventId) {
        return logEvent(eventId, Collections.<String, String>emptyMap());
    }

    public static FlurryEventRecordStatus logEvent(String eventId, Map<String, String> parameters) {
        EVENTS.add(new AbstractMap.SimpleImmutableEntry<String, Map<String, String>>(eventId, new HashMap<>(parameters)));
        return FlurryEventRecordStatus.kFlurryEventRecorded;
    }
}
