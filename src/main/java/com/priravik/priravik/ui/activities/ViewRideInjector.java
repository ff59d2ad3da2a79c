/*
 * Static setters that put a trip presenter and trip analytics straight into a ViewRideActivity's
 * fields. Each call overwrites the previous value.
 */
package com.priravik.priravik.ui.activities;

import com.priravik.priravik.feature.analytics.TripAnalytics;
import com.priravik.priravik.feature.trip.TripPresenter;

public final class ViewRideInjector {

    /**
     * The activity field must be visible to this package for this write to compile.
     */
    public static void injectTripPresenter(ViewRideActivity activity, TripPresenter tripPresenter) {
        activity.tripPresenter = tripPresenter;
    }

    /**
     * Writes the analytics straight into the activity's field.
     */
    public static void injectAnalytics(ViewRideActivity activity, TripAnalytics analytics) {
        activity.analytics = analytics;
    }
}
