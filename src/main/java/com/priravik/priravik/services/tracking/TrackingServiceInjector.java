package com.priravik.priravik.services.tracking;

import com.priravik.priravik.feature.analytics.TrackingServiceAnalytics;

/**
 * Assigns TrackingService dependencies straight into its fields. trackingComponent takes a
 * TrackingServicePresenter.
 */
public final class TrackingServiceInjector {
  public static void injectTrackingComponent(TrackingService target, TrackingServicePresenter trackingComponent) {
    target.presenter = (trackingComponent);
  }

  public static void injectTrackingWatcher(TrackingService target, TrackingServiceAnalytics trackingWatcher) {
    target.analytics = (trackingWatcher);
  }
}
