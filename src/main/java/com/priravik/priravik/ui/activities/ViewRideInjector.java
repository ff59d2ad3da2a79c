package com.priravik.priravik.ui.activities;

import com.priravik.priravik.feature.analytics.TripAnalytics;
import com.priravik.priravik.feature.trip.TripPresenter;

public final class ViewRideInjector {

    /**
     * Assigns the given presenter to the activity's tripPresenter field.
     */
    public static void setRideMapListener(ViewRideActivity activity, TripPresenter rideMapListener) {
        activity.tripPresenter = rideMapListener;
    }

    /**
     * Writes the model straight into the activity's field.
     */
    public static void setRideModel(ViewRideActivity activity, TripAnalytics rideModel) {
        activity.rideModel = rideModel;
    }
}
