package com.priravik.priravik.di.modules;

import com.priravik.priravik.api.PriravikApi;
import com.priravik.priravik.domain.interactor.SettingsInteractor;
import com.priravik.priravik.prefs2.Prefs;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies the SettingsInteractor from ApplicationModule.provideSettingsInteractor(PriravikApi, Prefs).
 * Both dependencies are taken from their providers on each get().
 */
public final class ProvideTripRepositoryFactory implements Factory<SettingsInteractor> {
  private final ApplicationModule module;

  private final Provider<PriravikApi> apiClientProvider;

  private final Provider<Prefs> carStoreProvider;

  public ProvideTripRepositoryFactory(
      ApplicationModule module,
      Provider<PriravikApi> apiClientProvider,
      Provider<Prefs> carStoreProvider) {
    this.module = module;
    this.apiClientProvider = apiClientProvider;
    this.carStoreProvider = carStoreProvider;
  }

  @Override
  public SettingsInteractor get() {
    return provideInstance(module, apiClientProvider, carStoreProvider);
  }

  public static SettingsInteractor provideInstance(
      ApplicationModule module,
      Provider<PriravikApi> apiClientProvider,
      Provider<Prefs> carStoreProvider) {
    // PriravikApi is resolved before Prefs. If either provider throws, provideSettingsInteractor is
    // not called.
    return proxyProvideTripRepository(module, apiClientProvider.get(), carStoreProvider.get());
  }

  public static ProvideTripRepositoryFactory create(
      ApplicationModule module,
      Provider<PriravikApi> apiClientProvider,
      Provider<Prefs> carStoreProvider) {
    return new ProvideTripRepositoryFactory(module, apiClientProvider, carStoreProvider);
  }

  /** Proxies {@link ApplicationModule#provideSettingsInteractor(PriravikApi, Prefs)}. */
  public static SettingsInteractor proxyProvideTripRepository(
      ApplicationModule instance,
      PriravikApi apiClient,
      Prefs carStore) {
    // Only the result is null-checked, with NullPointerException. A null dependency is passed
    // through unchecked.
    return Preconditions.checkNotNull(
        instance.provideSettingsInteractor(apiClient, carStore),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
