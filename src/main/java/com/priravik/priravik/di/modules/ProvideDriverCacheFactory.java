package com.priravik.priravik.di.modules;

import com.priravik.priravik.data.ILocalDataSource;
import com.priravik.priravik.data.TripsRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies the TripsRepository from ApplicationModule.provideTripsRepository(ILocalDataSource).
 * The ILocalDataSource is taken from its provider on every get().
 */
public final class ProvideDriverCacheFactory implements Factory<TripsRepository> {
  private final ApplicationModule module;

  private final Provider<ILocalDataSource> driverCacheProvider;

  public ProvideDriverCacheFactory(
      ApplicationModule module, Provider<ILocalDataSource> driverCacheProvider) {
    this.module = module;
    this.driverCacheProvider = driverCacheProvider;
  }

  @Override
  public TripsRepository get() {
    return provideInstance(module, driverCacheProvider);
  }

  public static TripsRepository provideInstance(
      ApplicationModule module, Provider<ILocalDataSource> driverCacheProvider) {
    // The ILocalDataSource is resolved first. If its provider throws, provideTripsRepository is
    // not called.
    return proxyProvideDriverSource(module, driverCacheProvider.get());
  }

  public static ProvideDriverCacheFactory create(
      ApplicationModule module, Provider<ILocalDataSource> driverCacheProvider) {
    return new ProvideDriverCacheFactory(module, driverCacheProvider);
  }

  /** Proxies {@link ApplicationModule#provideTripsRepository(ILocalDataSource)}. */
  public static TripsRepository proxyProvideDriverSource(
      ApplicationModule instance, ILocalDataSource driverCache) {
    // A null TripsRepository throws NullPointerException. A null ILocalDataSource is passed on
    // unchecked.
    return Preconditions.checkNotNull(
        instance.provideTripsRepository(driverCache),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
