package com.priravik.priravik.ui.activities;

import com.priravik.priravik.feature.analytics.SplashModel;

/**
 * Writes the model straight into the splash screen's field, which cannot be private.
 */
public final class SplashScreenInjector {

    public static void setSplashModel(SplashScreen activity, SplashModel splashModel) {
        activity.splashModel = splashModel;
    }
}
