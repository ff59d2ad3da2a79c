/*
 * get() hands the module and both providers to the static provideInstance, which resolves them and
 * calls proxyProvideSettingsInteractor. There the module builds the interactor and a null result
 * is rejected. create builds a factory exactly as the constructor does.
 */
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
public final class ProvideSettingsInteractorFactory implements Factory<SettingsInteractor> {
  /**
   * The module whose provideSettingsInteractor builds each result; stored at construction and
   * reused on every get().
   */
  private final ApplicationModule module;

  /**
   * Source of the PriravikApi, the first argument to the module. Its get() runs once per get() of
   * this factory.
   */
  private final Provider<PriravikApi> apiClientProvider;

  /**
   * Source of the Prefs passed as the second argument. It is resolved after the PriravikApi.
   */
  private final Provider<Prefs> prefsProvider;

  public ProvideSettingsInteractorFactory(
      ApplicationModule module,
      Provider<PriravikApi> apiClientProvider,
      Provider<Prefs> prefsProvider) {
    this.module = module;
    this.apiClientProvider = apiClientProvider;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public SettingsInteractor get() {
    return provideInstance(module, apiClientProvider, prefsProvider);
  }

  public static SettingsInteractor provideInstance(
      ApplicationModule module,
      Provider<PriravikApi> apiClientProvider,
      Provider<Prefs> prefsProvider) {
    // PriravikApi is resolved before Prefs. If either provider throws, provideSettingsInteractor is
    // not called.
    return proxyProvideSettingsInteractor(module, apiClientProvider.get(), prefsProvider.get());
  }

  public static ProvideSettingsInteractorFactory create(
      ApplicationModule module,
      Provider<PriravikApi> apiClientProvider,
      Provider<Prefs> prefsProvider) {
    return new ProvideSettingsInteractorFactory(module, apiClientProvider, prefsProvider);
  }

  /** Proxies {@link ApplicationModule#provideSettingsInteractor(PriravikApi, Prefs)}. */
  public static SettingsInteractor proxyProvideSettingsInteractor(
      ApplicationModule instance,
      PriravikApi apiClient,
      Prefs prefs) {
    // A null SettingsInteractor throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.provideSettingsInteractor(apiClient, prefs),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
