package com.priravik.priravik.di.modules;

import com.priravik.priravik.services.tracking.TrackingServiceView;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies TrackingServiceView from TrackingServiceModule through provideTrackingServiceView, with
 * no providers and nothing cached between calls.
 */
public final class TrackingFactory implements Factory<TrackingServiceView> {
  private final TrackingServiceModule module;

  public TrackingFactory(TrackingServiceModule module) {
    this.module = module;
  }

  @Override
  public TrackingServiceView get() {
    return get(module);
  }

  public static TrackingServiceView get(TrackingServiceModule instance) {
    return provideTrackingServiceView(instance);
  }

  public static TrackingFactory create(TrackingServiceModule module) {
    return new TrackingFactory(module);
  }

  public static TrackingServiceView provideTrackingServiceView(TrackingServiceModule instance) {
    // A null view from the module fails here with a NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        instance.provideTrackingServiceView(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
