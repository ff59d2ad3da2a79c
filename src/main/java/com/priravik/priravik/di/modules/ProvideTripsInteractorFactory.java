/*
 * get() passes the module and its four stored providers to the static provideInstance, which
 * resolves each provider and hands the values to proxyProvideTripsInteractor. That method makes
 * the module call and rejects a null result. Nothing is memoized, so every get() makes a fresh
 * module call. Whether repeated calls share the same dependency objects depends only on the
 * providers passed in.
 */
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
public final class ProvideTripsInteractorFactory implements Factory<TripsInteractor> {
  /**
   * The module whose provideTripsInteractor builds each result; fixed at construction.
   */
  private final ApplicationModule module;

  /**
   * Source of the PriravikApi, the first module argument and the first provider resolved.
   */
  private final Provider<PriravikApi> apiClientProvider;

  /**
   * Source of the WebSocketInteractor passed as the second argument.
   */
  private final Provider<WebSocketInteractor> webSocketInteractorProvider;

  /**
   * Source of the AuthDataRepository passed as the third argument.
   */
  private final Provider<AuthDataRepository> authDataRepositoryProvider;

  /**
   * Source of the TripsRepository, resolved last and passed as the fourth argument.
   */
  private final Provider<TripsRepository> tripsRepositoryProvider;

  public ProvideTripsInteractorFactory(
      ApplicationModule module,
      Provider<PriravikApi> apiClientProvider,
      Provider<WebSocketInteractor> webSocketInteractorProvider,
      Provider<AuthDataRepository> authDataRepositoryProvider,
      Provider<TripsRepository> tripsRepositoryProvider) {
    this.module = module;
    this.apiClientProvider = apiClientProvider;
    this.webSocketInteractorProvider = webSocketInteractorProvider;
    this.authDataRepositoryProvider = authDataRepositoryProvider;
    this.tripsRepositoryProvider = tripsRepositoryProvider;
  }

  @Override
  public TripsInteractor get() {
    return provideInstance(
        module, apiClientProvider, webSocketInteractorProvider, authDataRepositoryProvider, tripsRepositoryProvider);
  }

  public static TripsInteractor provideInstance(
      ApplicationModule module,
      Provider<PriravikApi> apiClientProvider,
      Provider<WebSocketInteractor> webSocketInteractorProvider,
      Provider<AuthDataRepository> authDataRepositoryProvider,
      Provider<TripsRepository> tripsRepositoryProvider) {
    // Providers resolve in argument order, PriravikApi first and TripsRepository last. A throw from
    // one skips the remaining providers and the module call.
    return proxyProvideTripsInteractor(
        module,
        apiClientProvider.get(),
        webSocketInteractorProvider.get(),
        authDataRepositoryProvider.get(),
        tripsRepositoryProvider.get());
  }

  public static ProvideTripsInteractorFactory create(
      ApplicationModule module,
      Provider<PriravikApi> apiClientProvider,
      Provider<WebSocketInteractor> webSocketInteractorProvider,
      Provider<AuthDataRepository> authDataRepositoryProvider,
      Provider<TripsRepository> tripsRepositoryProvider) {
    // create only wraps the constructor, so both produce the same kind of factory from the same
    // five arguments.
    return new ProvideTripsInteractorFactory(
        module, apiClientProvider, webSocketInteractorProvider, authDataRepositoryProvider, tripsRepositoryProvider);
  }

  /** Proxies {@link ApplicationModule#provideTripsInteractor(PriravikApi, WebSocketInteractor, AuthDataRepository, TripsRepository)}. */
  public static TripsInteractor proxyProvideTripsInteractor(
      ApplicationModule instance,
      PriravikApi apiClient,
      WebSocketInteractor webSocketInteractor,
      AuthDataRepository authDataRepository,
      TripsRepository tripsRepository) {
    // A null TripsInteractor throws NullPointerException with this message, so get() never returns
    // null.
    return Preconditions.checkNotNull(
        instance.provideTripsInteractor(
            apiClient,
            webSocketInteractor,
            authDataRepository,
            tripsRepository),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
