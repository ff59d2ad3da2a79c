package com.priravik.priravik.ui.activities;

import com.priravik.priravik.feature.analytics.PreferencesActivityAnalytics;

/**
 * Writes the model straight into the activity's field, which therefore cannot be private.
 */
public final class PreferencesInjector {

    public static void setPreferencesModel(PreferencesActivity activity, PreferencesActivityAnalytics preferencesModel) {
        activity.preferencesModel = preferencesModel;
    }
}
