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
public final class ProvideQuoteRepositoryFactory implements Factory<PaymentsInteractor> {
  private final ApplicationModule module;

  private final Provider<PriravikApi> apiClientProvider;

  private final Provider<OrderInteractor> orderRepositoryProvider;

  private final Provider<AuthDataRepository> tariffSourceProvider;

  public ProvideQuoteRepositoryFactory(
      ApplicationModule module,
      Provider<PriravikApi> apiClientProvider,
      Provider<OrderInteractor> orderRepositoryProvider,
      Provider<AuthDataRepository> tariffSourceProvider) {
    this.module = module;
    this.apiClientProvider = apiClientProvider;
    this.orderRepositoryProvider = orderRepositoryProvider;
    this.tariffSourceProvider = tariffSourceProvider;
  }

  @Override
  public PaymentsInteractor get() {
    return provideInstance(
        module, apiClientProvider, orderRepositoryProvider, tariffSourceProvider);
  }

  public static PaymentsInteractor provideInstance(
      ApplicationModule module,
      Provider<PriravikApi> apiClientProvider,
      Provider<OrderInteractor> orderRepositoryProvider,
      Provider<AuthDataRepository> tariffSourceProvider) {
    // Resolves the three providers in argument order before the module call. An exception from one
    // leaves the rest, and providePaymentsInteractor, uncalled.
    return proxyProvideQuoteRepository(
        module, apiClientProvider.get(), orderRepositoryProvider.get(), tariffSourceProvider.get());
  }

  public static ProvideQuoteRepositoryFactory create(
      ApplicationModule module,
      Provider<PriravikApi> apiClientProvider,
      Provider<OrderInteractor> orderRepositoryProvider,
      Provider<AuthDataRepository> tariffSourceProvider) {
    return new ProvideQuoteRepositoryFactory(
        module, apiClientProvider, orderRepositoryProvider, tariffSourceProvider);
  }

  /** Proxies {@link ApplicationModule#providePaymentsInteractor(PriravikApi, OrderInteractor, AuthDataRepository)}. */
  public static PaymentsInteractor proxyProvideQuoteRepository(
      ApplicationModule instance,
      PriravikApi apiClient,
      OrderInteractor orderRepository,
      AuthDataRepository tariffSource) {
    // Only the returned PaymentsInteractor is null-checked. A null dependency from a provider is
    // passed through as is.
    return Preconditions.checkNotNull(
        instance.providePaymentsInteractor(apiClient, orderRepository, tariffSource),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
