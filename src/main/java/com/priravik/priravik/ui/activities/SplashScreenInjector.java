package com.priravik.priravik.ui.activities;

import com.priravik.priravik.feature.analytics.SplashScreenAnalytics;

/**
 * Writes the model straight into the splash screen's field, which cannot be private.
 */
public final class SplashScreenInjector {

    public static void setSplashModel(SplashScreen activity, SplashScreenAnalytics splashModel) {
        activity.permissionHelper = splashModel;
    }
}
