package com.priravik.priravik.feature.main;

import com.priravik.priravik.feature.analytics.MainActivityAnalytics;

/**
 * Writes the main screen's presenter and analytics, whose fields are protected and so reachable
 * only from this package.
 */
public final class MainActivityV2Injector {

    public static void injectMainPresenter(MainActivityV2 activity, MainPresenter mainPresenter) {
        activity.mainPresenter = mainPresenter;
    }

    public static void injectMainActivityAnalytics(MainActivityV2 activity, MainActivityAnalytics analytics) {
        activity.mainActivityAnalytics = analytics;
    }
}
