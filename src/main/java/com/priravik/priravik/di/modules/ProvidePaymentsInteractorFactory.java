/*
 * get() hands its stored module and three providers to the static provideInstance, which resolves
 * them and calls proxyProvidePaymentsInteractor, where the module builds the interactor and a null
 * result is rejected. Because provideInstance and the proxy are static, the same path can be run
 * without a factory instance by passing the module and providers directly.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.api.PriravikApi;
import com.priravik.priravik.data.AuthDataRepository;
import com.priravik.priravik.domain.interactor.OrderInteractor;
import com.priravik.priravik.domain.interactor.PaymentsInteractor;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies the PaymentsInteractor from ApplicationModule.providePaymentsInteractor. It is built
 * from a PriravikApi, an OrderInteractor and an AuthDataRepository, each taken from its provider on
 * every get().
 */
public final class ProvidePaymentsInteractorFactory implements Factory<PaymentsInteractor> {
  /**
   * The module whose providePaymentsInteractor builds each result; set once and shared by every
   * get().
   */
  private final ApplicationModule module;

  /**
   * Source of the PriravikApi passed as the first argument to the module.
   */
  private final Provider<PriravikApi> apiClientProvider;

  /**
   * Source of the OrderInteractor passed as the second argument.
   */
  private final Provider<OrderInteractor> orderInteractorProvider;

  /**
   * Source of the AuthDataRepository passed as the third argument.
   */
  private final Provider<AuthDataRepository> authDataRepositoryProvider;

  public ProvidePaymentsInteractorFactory(
      ApplicationModule module,
      Provider<PriravikApi> apiClientProvider,
      Provider<OrderInteractor> orderInteractorProvider,
      Provider<AuthDataRepository> authDataRepositoryProvider) {
    this.module = module;
    this.apiClientProvider = apiClientProvider;
    this.orderInteractorProvider = orderInteractorProvider;
    this.authDataRepositoryProvider = authDataRepositoryProvider;
  }

  @Override
  public PaymentsInteractor get() {
    return provideInstance(
        module, apiClientProvider, orderInteractorProvider, authDataRepositoryProvider);
  }

  public static PaymentsInteractor provideInstance(
      ApplicationModule module,
      Provider<PriravikApi> apiClientProvider,
      Provider<OrderInteractor> orderInteractorProvider,
      Provider<AuthDataRepository> authDataRepositoryProvider) {
    // Providers are resolved left to right: PriravikApi, then OrderInteractor, then
    // AuthDataRepository. A throw from one skips the remaining providers and the module call.
    return proxyProvidePaymentsInteractor(
        module, apiClientProvider.get(), orderInteractorProvider.get(), authDataRepositoryProvider.get());
  }

  public static ProvidePaymentsInteractorFactory create(
      ApplicationModule module,
      Provider<PriravikApi> apiClientProvider,
      Provider<OrderInteractor> orderInteractorProvider,
      Provider<AuthDataRepository> authDataRepositoryProvider) {
    // create only wraps the constructor, so both give an equal factory.
    return new ProvidePaymentsInteractorFactory(
        module, apiClientProvider, orderInteractorProvider, authDataRepositoryProvider);
  }

  /** Proxies {@link ApplicationModule#providePaymentsInteractor(PriravikApi, OrderInteractor, AuthDataRepository)}. */
  public static PaymentsInteractor proxyProvidePaymentsInteractor(
      ApplicationModule instance,
      PriravikApi apiClient,
      OrderInteractor orderInteractor,
      AuthDataRepository authDataRepository) {
    // A null PaymentsInteractor throws NullPointerException with this message rather than being
    // returned.
    return Preconditions.checkNotNull(
        instance.providePaymentsInteractor(apiClient, orderInteractor, authDataRepository),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
