package com.priravik.priravik.di.modules;

import com.priravik.priravik.receivers.ConnectivityObserver;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the ConnectivityObserver from ApplicationModule.provideNetworkManager(). No instance is
 * kept, so each get() calls that method again.
 */
public final class ProvideReceiverRegistryFactory implements Factory<ConnectivityObserver> {
  private final ApplicationModule module;

  public ProvideReceiverRegistryFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public ConnectivityObserver get() {
    return provideInstance(module);
  }

  public static ConnectivityObserver provideInstance(ApplicationModule module) {
    return proxyProvideReceiverRegistry(module);
  }

  public static ProvideReceiverRegistryFactory create(ApplicationModule module) {
    return new ProvideReceiverRegistryFactory(module);
  }

  /** Proxies {@link ApplicationModule#provideNetworkManager()}. */
  public static ConnectivityObserver proxyProvideReceiverRegistry(ApplicationModule instance) {
    // A null from provideNetworkManager() fails here with NullPointerException instead of
    // propagating to the caller.
    return Preconditions.checkNotNull(
        instance.provideNetworkManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
