/*
 * Builds the OrderInteractor by calling ApplicationModule.provideOrderInteractor with the order,
 * trips, favorites and auth data repositories and the PriravikApi client, each read from its own
 * provider. A call to get() passes the providers themselves to the static provideInstance, which
 * reads them and hands the values to proxyProvideOrderInteractor, where a null result is rejected.
 * No instance is held in the factory, so each get() reads every provider and calls the module
 * method again.
 */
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

public final class ProvideOrderInteractorFactory implements Factory<OrderInteractor> {
  private final ApplicationModule module;

  private final Provider<OrderRepository> orderRepositoryProvider;

  private final Provider<TripsRepository> tripsRepositoryProvider;

  private final Provider<FavoritesRepository> favoritesRepositoryProvider;

  private final Provider<AuthDataRepository> authDataRepositoryProvider;

  /**
   * Typed as the concrete PriravikApi, not the Api or ApiService interfaces, so the module method
   * receives the concrete client.
   */
  private final Provider<PriravikApi> apiClientProvider;

  /**
   * Stores the module and the five providers without reading any of them, so building the factory
   * creates none of the dependencies.
   */
  public ProvideOrderInteractorFactory(
      ApplicationModule module,
      Provider<OrderRepository> orderRepositoryProvider,
      Provider<TripsRepository> tripsRepositoryProvider,
      Provider<FavoritesRepository> favoritesRepositoryProvider,
      Provider<AuthDataRepository> authDataRepositoryProvider,
      Provider<PriravikApi> apiClientProvider) {
    this.module = module;
    this.orderRepositoryProvider = orderRepositoryProvider;
    this.tripsRepositoryProvider = tripsRepositoryProvider;
    this.favoritesRepositoryProvider = favoritesRepositoryProvider;
    this.authDataRepositoryProvider = authDataRepositoryProvider;
    this.apiClientProvider = apiClientProvider;
  }

  @Override
  public OrderInteractor get() {
    // The providers, not their values, are passed on, so every dependency is read again on each
    // call.
    return provideInstance(
        module,
        orderRepositoryProvider,
        tripsRepositoryProvider,
        favoritesRepositoryProvider,
        authDataRepositoryProvider,
        apiClientProvider);
  }

  public static OrderInteractor provideInstance(
      ApplicationModule module,
      Provider<OrderRepository> orderRepositoryProvider,
      Provider<TripsRepository> tripsRepositoryProvider,
      Provider<FavoritesRepository> favoritesRepositoryProvider,
      Provider<AuthDataRepository> authDataRepositoryProvider,
      Provider<PriravikApi> apiClientProvider) {
    // Providers are resolved left to right: OrderRepository, TripsRepository, FavoritesRepository,
    // AuthDataRepository, then PriravikApi, all before the module method runs. If any provider
    // throws, the later providers and provideOrderInteractor are not called.
    return proxyProvideOrderInteractor(
        module,
        orderRepositoryProvider.get(),
        tripsRepositoryProvider.get(),
        favoritesRepositoryProvider.get(),
        authDataRepositoryProvider.get(),
        apiClientProvider.get());
  }

  /**
   * Gives the same result as the constructor and reads no provider.
   */
  public static ProvideOrderInteractorFactory create(
      ApplicationModule module,
      Provider<OrderRepository> orderRepositoryProvider,
      Provider<TripsRepository> tripsRepositoryProvider,
      Provider<FavoritesRepository> favoritesRepositoryProvider,
      Provider<AuthDataRepository> authDataRepositoryProvider,
      Provider<PriravikApi> apiClientProvider) {
    return new ProvideOrderInteractorFactory(
        module,
        orderRepositoryProvider,
        tripsRepositoryProvider,
        favoritesRepositoryProvider,
        authDataRepositoryProvider,
        apiClientProvider);
  }

  /** Proxies {@link ApplicationModule#provideOrderInteractor(OrderRepository, TripsRepository, FavoritesRepository, AuthDataRepository, PriravikApi)}. */
  public static OrderInteractor proxyProvideOrderInteractor(
      ApplicationModule instance,
      OrderRepository orderRepository,
      TripsRepository tripsRepository,
      FavoritesRepository favoritesRepository,
      AuthDataRepository authDataRepository,
      PriravikApi apiClient) {
    // A null interactor from provideOrderInteractor throws NullPointerException with the message
    // below, so get() never returns null.
    return Preconditions.checkNotNull(
        instance.provideOrderInteractor(
            orderRepository,
            tripsRepository,
            favoritesRepository,
            authDataRepository,
            apiClient),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
