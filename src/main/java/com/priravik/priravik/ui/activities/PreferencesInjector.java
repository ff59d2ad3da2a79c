package com.priravik.priravik.ui.activities;

import com.priravik.priravik.feature.analytics.PreferencesActivityAnalytics;

/**
 * Writes the analytics straight into the activity's field, which therefore cannot be private.
 */
public final class PreferencesInjector {

    public static void injectAnalytics(PreferencesActivity activity, PreferencesActivityAnalytics analytics) {
        activity.analytics = analytics;
    }
}
