package com.priravik.priravik.di.modules;

import com.priravik.priravik.api.PriravikApi;
import com.priravik.priravik.data.AuthDataRepository;
import com.priravik.priravik.data.TripsRepository;
import com.priravik.priravik.domain.interactor.WebSocketInteractor;
import com.priravik.priravik.domain.interactor.TripsInteractor;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies the TripsInteractor from ApplicationModule.provideTripsInteractor. It is built from
 * PriravikApi, WebSocketInteractor, AuthDataRepository and TripsRepository, each taken from its
 * provider on every get().
 */
public final class ProvideOrderStateRepositoryFactory implements Factory<TripsInteractor> {
  private final ApplicationModule module;

  private final Provider<PriravikApi> apiClientProvider;

  private final Provider<WebSocketInteractor> tariffRepositoryProvider;

  private final Provider<AuthDataRepository> tariffSourceProvider;

  private final Provider<TripsRepository> driverSourceProvider;

  /**
   * Nothing passed in is null-checked. A null module or provider fails only when get() runs.
   */
  public ProvideOrderStateRepositoryFactory(
      ApplicationModule module,
      Provider<PriravikApi> apiClientProvider,
      Provider<WebSocketInteractor> tariffRepositoryProvider,
      Provider<AuthDataRepository> tariffSourceProvider,
      Provider<TripsRepository> driverSourceProvider) {
    this.module = module;
    this.apiClientProvider = apiClientProvider;
    this.tariffRepositoryProvider = tariffRepositoryProvider;
    this.tariffSourceProvider = tariffSourceProvider;
    this.driverSourceProvider = driverSourceProvider;
  }

  @Override
  public TripsInteractor get() {
    return provideInstance(
        module, apiClientProvider, tariffRepositoryProvider, tariffSourceProvider, driverSourceProvider);
  }

  public static TripsInteractor provideInstance(
      ApplicationModule module,
      Provider<PriravikApi> apiClientProvider,
      Provider<WebSocketInteractor> tariffRepositoryProvider,
      Provider<AuthDataRepository> tariffSourceProvider,
      Provider<TripsRepository> driverSourceProvider) {
    // Providers resolve in argument order, PriravikApi first and TripsRepository last. A throw from
    // one skips the remaining providers and the module call.
    return proxyProvideOrderStateRepository(
        module,
        apiClientProvider.get(),
        tariffRepositoryProvider.get(),
        tariffSourceProvider.get(),
        driverSourceProvider.get());
  }

  public static ProvideOrderStateRepositoryFactory create(
      ApplicationModule module,
      Provider<PriravikApi> apiClientProvider,
      Provider<WebSocketInteractor> tariffRepositoryProvider,
      Provider<AuthDataRepository> tariffSourceProvider,
      Provider<TripsRepository> driverSourceProvider) {
    return new ProvideOrderStateRepositoryFactory(
        module, apiClientProvider, tariffRepositoryProvider, tariffSourceProvider, driverSourceProvider);
  }

  /** Proxies {@link ApplicationModule#provideTripsInteractor(PriravikApi, WebSocketInteractor, AuthDataRepository, TripsRepository)}. */
  public static TripsInteractor proxyProvideOrderStateRepository(
      ApplicationModule instance,
      PriravikApi apiClient,
      WebSocketInteractor tariffRepository,
      AuthDataRepository tariffSource,
      TripsRepository driverSource) {
    // Only the built TripsInteractor is null-checked. A null result throws NullPointerException
    // with the message below.
    return Preconditions.checkNotNull(
        instance.provideTripsInteractor(
            apiClient,
            tariffRepository,
            tariffSource,
            driverSource),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
