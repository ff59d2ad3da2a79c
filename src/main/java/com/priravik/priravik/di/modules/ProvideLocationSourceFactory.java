package com.priravik.priravik.di.modules;

import com.priravik.priravik.data.LocationSource;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the LocationSource from ApplicationModule.provideOrderRepository(). No instance is
 * kept, so each get() calls it again.
 */
public final class ProvideLocationSourceFactory implements Factory<LocationSource> {
  private final ApplicationModule module;

  public ProvideLocationSourceFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public LocationSource get() {
    return provideInstance(module);
  }

  public static LocationSource provideInstance(ApplicationModule module) {
    return proxyProvideLocationSource(module);
  }

  public static ProvideLocationSourceFactory create(ApplicationModule module) {
    return new ProvideLocationSourceFactory(module);
  }

  /** Proxies {@link ApplicationModule#provideOrderRepository()}. */
  public static LocationSource proxyProvideLocationSource(ApplicationModule instance) {
    // A null LocationSource throws NullPointerException with the message below.
    return Preconditions.checkNotNull(
        instance.provideOrderRepository(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
