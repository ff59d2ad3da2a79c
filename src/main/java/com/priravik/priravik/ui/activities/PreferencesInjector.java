package com.priravik.priravik.ui.activities;

import com.priravik.priravik.feature.analytics.PreferencesModel;

/**
 * Writes the model straight into the activity's field, which therefore cannot be private.
 */
public final class PreferencesInjector {

    public static void setPreferencesModel(PreferencesActivity activity, PreferencesModel preferencesModel) {
        activity.preferencesModel = preferencesModel;
    }
}
