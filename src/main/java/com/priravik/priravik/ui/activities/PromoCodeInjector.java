package com.priravik.priravik.ui.activities;

import com.priravik.priravik.feature.analytics.PromoCodeActivityAnalytics;

/**
 * Writes the analytics straight into the activity's field, which therefore cannot be private.
 */
public final class PromoCodeInjector {

    public static void injectAnalytics(PromoCodeActivity activity, PromoCodeActivityAnalytics analytics) {
        activity.analytics = analytics;
    }
}
