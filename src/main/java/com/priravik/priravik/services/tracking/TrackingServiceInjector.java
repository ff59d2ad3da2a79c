/*
 * Static setters write a presenter and an analytics object into TrackingService fields reachable
 * from this package. Each is independent and overwrites any earlier value.
 */
package com.priravik.priravik.services.tracking;

import com.priravik.priravik.feature.analytics.TrackingServiceAnalytics;

/**
 * Assigns TrackingService dependencies straight into its fields.
 */
public final class TrackingServiceInjector {
  public static void injectPresenter(TrackingService target, TrackingServicePresenter presenter) {
    target.presenter = presenter;
  }

  public static void injectAnalytics(TrackingService target, TrackingServiceAnalytics analytics) {
    target.analytics = analytics;
  }
}
