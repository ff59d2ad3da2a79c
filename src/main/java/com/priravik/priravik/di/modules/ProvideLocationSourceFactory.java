package com.priravik.priravik.di.modules;

import com.priravik.priravik.data.OrderRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the OrderRepository from ApplicationModule.provideOrderRepository(). No instance is
 * kept, so each get() calls it again.
 */
public final class ProvideLocationSourceFactory implements Factory<OrderRepository> {
  private final ApplicationModule module;

  public ProvideLocationSourceFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public OrderRepository get() {
    return provideInstance(module);
  }

  public static OrderRepository provideInstance(ApplicationModule module) {
    return proxyProvideLocationSource(module);
  }

  public static ProvideLocationSourceFactory create(ApplicationModule module) {
    return new ProvideLocationSourceFactory(module);
  }

  /** Proxies {@link ApplicationModule#provideOrderRepository()}. */
  public static OrderRepository proxyProvideLocationSource(ApplicationModule instance) {
    // A null OrderRepository throws NullPointerException with the message below.
    return Preconditions.checkNotNull(
        instance.provideOrderRepository(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
