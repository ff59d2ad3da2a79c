package com.priravik.priravik.di.modules;

import com.priravik.priravik.api.PriravikApi;
import com.priravik.priravik.data.AuthDataRepository;
import com.priravik.priravik.data.FavoritesRepository;
import com.priravik.priravik.data.OrderRepository;
import com.priravik.priravik.data.TripsRepository;
import com.priravik.priravik.domain.interactor.OrderInteractor;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies the OrderInteractor from ApplicationModule.provideOrderInteractor, built from five
 * dependencies. The providers are held rather than their values, so each get() asks every provider
 * again.
 */
public final class ProvideOrderRepositoryFactory implements Factory<OrderInteractor> {
  private final ApplicationModule module;

  private final Provider<OrderRepository> locationSourceProvider;

  private final Provider<TripsRepository> driverSourceProvider;

  private final Provider<FavoritesRepository> carSourceProvider;

  private final Provider<AuthDataRepository> tariffSourceProvider;

  private final Provider<PriravikApi> apiClientProvider;

  /**
   * The module and providers are stored without null checks. A null one surfaces as
   * NullPointerException only when get() runs.
   */
  public ProvideOrderRepositoryFactory(
      ApplicationModule module,
      Provider<OrderRepository> locationSourceProvider,
      Provider<TripsRepository> driverSourceProvider,
      Provider<FavoritesRepository> carSourceProvider,
      Provider<AuthDataRepository> tariffSourceProvider,
      Provider<PriravikApi> apiClientProvider) {
    this.module = module;
    this.locationSourceProvider = locationSourceProvider;
    this.driverSourceProvider = driverSourceProvider;
    this.carSourceProvider = carSourceProvider;
    this.tariffSourceProvider = tariffSourceProvider;
    this.apiClientProvider = apiClientProvider;
  }

  @Override
  public OrderInteractor get() {
    return provideInstance(
        module,
        locationSourceProvider,
        driverSourceProvider,
        carSourceProvider,
        tariffSourceProvider,
        apiClientProvider);
  }

  public static OrderInteractor provideInstance(
      ApplicationModule module,
      Provider<OrderRepository> locationSourceProvider,
      Provider<TripsRepository> driverSourceProvider,
      Provider<FavoritesRepository> carSourceProvider,
      Provider<AuthDataRepository> tariffSourceProvider,
      Provider<PriravikApi> apiClientProvider) {
    // Providers are resolved left to right: OrderRepository, TripsRepository, FavoritesRepository,
    // AuthDataRepository, then PriravikApi, all before the module method runs. If any provider
    // throws, the later providers and provideOrderInteractor are not called.
    return proxyProvideOrderRepository(
        module,
        locationSourceProvider.get(),
        driverSourceProvider.get(),
        carSourceProvider.get(),
        tariffSourceProvider.get(),
        apiClientProvider.get());
  }

  public static ProvideOrderRepositoryFactory create(
      ApplicationModule module,
      Provider<OrderRepository> locationSourceProvider,
      Provider<TripsRepository> driverSourceProvider,
      Provider<FavoritesRepository> carSourceProvider,
      Provider<AuthDataRepository> tariffSourceProvider,
      Provider<PriravikApi> apiClientProvider) {
    return new ProvideOrderRepositoryFactory(
        module,
        locationSourceProvider,
        driverSourceProvider,
        carSourceProvider,
        tariffSourceProvider,
        apiClientProvider);
  }

  /** Proxies {@link ApplicationModule#provideOrderInteractor(OrderRepository, TripsRepository, FavoritesRepository, AuthDataRepository, PriravikApi)}. */
  public static OrderInteractor proxyProvideOrderRepository(
      ApplicationModule instance,
      OrderRepository locationSource,
      TripsRepository driverSource,
      FavoritesRepository carSource,
      AuthDataRepository tariffSource,
      PriravikApi apiClient) {
    // Only the returned OrderInteractor is null-checked, with NullPointerException and the message
    // below. A null dependency is passed through to the module method unchecked.
    return Preconditions.checkNotNull(
        instance.provideOrderInteractor(
            locationSource,
            driverSource,
            carSource,
            tariffSource,
            apiClient),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
