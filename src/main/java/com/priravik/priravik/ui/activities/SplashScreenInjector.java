package com.priravik.priravik.ui.activities;

import com.priravik.priravik.feature.analytics.SplashScreenAnalytics;

/**
 * Writes the analytics straight into the splash screen's field, which cannot be private.
 */
public final class SplashScreenInjector {

    public static void injectAnalytics(SplashScreen activity, SplashScreenAnalytics analytics) {
        activity.analytics = analytics;
    }
}
