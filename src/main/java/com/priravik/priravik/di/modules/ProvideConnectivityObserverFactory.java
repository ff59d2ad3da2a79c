package com.priravik.priravik.di.modules;

import com.priravik.priravik.receivers.ConnectivityObserver;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the ConnectivityObserver from ApplicationModule.provideConnectivityObserver(). No
 * instance is kept, so each get() calls that method again.
 */
public final class ProvideConnectivityObserverFactory implements Factory<ConnectivityObserver> {
  private final ApplicationModule module;

  public ProvideConnectivityObserverFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public ConnectivityObserver get() {
    return provideInstance(module);
  }

  public static ConnectivityObserver provideInstance(ApplicationModule module) {
    return proxyProvideConnectivityObserver(module);
  }

  public static ProvideConnectivityObserverFactory create(ApplicationModule module) {
    return new ProvideConnectivityObserverFactory(module);
  }

  /** Proxies {@link ApplicationModule#provideConnectivityObserver()}. */
  public static ConnectivityObserver proxyProvideConnectivityObserver(ApplicationModule instance) {
    // A null from provideConnectivityObserver() fails here with NullPointerException instead of
    // propagating to the caller.
    return Preconditions.checkNotNull(
        instance.provideConnectivityObserver(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
