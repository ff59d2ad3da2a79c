/*
 * Supplies the TripsRepository built by ApplicationModule.provideTripsRepository from an
 * ILocalDataSource. get() passes the module and the stored provider to the static provideInstance,
 * which resolves the data source and calls proxyProvideTripsRepository. There the module call is
 * made and a null result is rejected. No repository is kept, so each get() asks the provider and
 * the module again.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.data.ILocalDataSource;
import com.priravik.priravik.data.TripsRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideTripsRepositoryFactory implements Factory<TripsRepository> {
  private final ApplicationModule module;

  /**
   * Source of the ILocalDataSource handed to the module; resolved once per get().
   */
  private final Provider<ILocalDataSource> localDataSourceProvider;

  public ProvideTripsRepositoryFactory(
      ApplicationModule module, Provider<ILocalDataSource> localDataSourceProvider) {
    this.module = module;
    this.localDataSourceProvider = localDataSourceProvider;
  }

  @Override
  public TripsRepository get() {
    return provideInstance(module, localDataSourceProvider);
  }

  public static TripsRepository provideInstance(
      ApplicationModule module, Provider<ILocalDataSource> localDataSourceProvider) {
    // If the data-source provider throws, provideTripsRepository is never called.
    return proxyProvideTripsRepository(module, localDataSourceProvider.get());
  }

  public static ProvideTripsRepositoryFactory create(
      ApplicationModule module, Provider<ILocalDataSource> localDataSourceProvider) {
    return new ProvideTripsRepositoryFactory(module, localDataSourceProvider);
  }

  /** Proxies {@link ApplicationModule#provideTripsRepository(ILocalDataSource)}. */
  public static TripsRepository proxyProvideTripsRepository(
      ApplicationModule instance, ILocalDataSource localDataSource) {
    // A null TripsRepository throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.provideTripsRepository(localDataSource),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
