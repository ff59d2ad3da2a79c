/*
 * Supplies a TrackingServiceView from TrackingServiceModule.provideTrackingServiceView, calling
 * the module anew on every get() with no providers and no caching.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.services.tracking.TrackingServiceView;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TrackingServiceViewFactory implements Factory<TrackingServiceView> {
  private final TrackingServiceModule module;

  public TrackingServiceViewFactory(TrackingServiceModule module) {
    this.module = module;
  }

  @Override
  public TrackingServiceView get() {
    return get(module);
  }

  public static TrackingServiceView get(TrackingServiceModule instance) {
    return provideTrackingServiceView(instance);
  }

  public static TrackingServiceViewFactory create(TrackingServiceModule module) {
    return new TrackingServiceViewFactory(module);
  }

  public static TrackingServiceView provideTrackingServiceView(TrackingServiceModule instance) {
    // If provideTrackingServiceView returns null, this throws a NullPointerException with the
    // given message rather than returning null.
    return Preconditions.checkNotNull(
        instance.provideTrackingServiceView(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
