/*
 * Sets JobManager's analytics and connectivity fields directly from outside the class. Each call
 * replaces the field's earlier value, and no check is made, so a null is stored as given.
 */
package com.priravik.priravik.job;

import com.priravik.priravik.feature.analytics.core.IAnalytics;
import com.priravik.priravik.receivers.ConnectivityObserver;

/**
 * Assigns JobManager dependencies straight into its package-private fields.
 */
public final class JobManagerInjector {

    public static void injectAnalytics(JobManager target, IAnalytics analytics) {
        target.analytics = analytics;
    }

    public static void injectConnectivity(JobManager target, ConnectivityObserver connectivity) {
        target.connectivity = connectivity;
    }
}
