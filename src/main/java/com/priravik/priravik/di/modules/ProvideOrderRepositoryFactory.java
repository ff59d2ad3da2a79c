package com.priravik.priravik.di.modules;

import com.priravik.priravik.data.OrderRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the OrderRepository from ApplicationModule.provideOrderRepository(). No instance is
 * kept, so each get() calls it again.
 */
public final class ProvideOrderRepositoryFactory implements Factory<OrderRepository> {
  private final ApplicationModule module;

  public ProvideOrderRepositoryFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public OrderRepository get() {
    return provideInstance(module);
  }

  public static OrderRepository provideInstance(ApplicationModule module) {
    return proxyProvideOrderRepository(module);
  }

  public static ProvideOrderRepositoryFactory create(ApplicationModule module) {
    return new ProvideOrderRepositoryFactory(module);
  }

  /** Proxies {@link ApplicationModule#provideOrderRepository()}. */
  public static OrderRepository proxyProvideOrderRepository(ApplicationModule instance) {
    // A null OrderRepository throws NullPointerException with the message below.
    return Preconditions.checkNotNull(
        instance.provideOrderRepository(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
