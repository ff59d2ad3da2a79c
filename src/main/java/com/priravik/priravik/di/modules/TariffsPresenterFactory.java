/*
 * Builds a TariffsPresenter from an AuthDataRepository and a TariffsView through
 * TariffsActivityModule.provideTariffsPresenter. The instance get() passes the stored providers to
 * the static provider overload, which resolves both and passes them to the value overload that
 * calls the module. Nothing is cached, so each get() asks both providers and the module again, and
 * a null presenter ends in a NullPointerException.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.data.AuthDataRepository;
import com.priravik.priravik.feature.tariffs.TariffsPresenter;
import com.priravik.priravik.feature.tariffs.TariffsView;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class TariffsPresenterFactory implements Factory<TariffsPresenter> {
  private final TariffsActivityModule module;

  private final Provider<AuthDataRepository> authDataRepositoryProvider;

  private final Provider<TariffsView> tariffsViewProvider;

  public TariffsPresenterFactory(TariffsActivityModule module, Provider<AuthDataRepository> authDataRepositoryProvider,
      Provider<TariffsView> tariffsViewProvider) {
    this.module = module;
    this.authDataRepositoryProvider = authDataRepositoryProvider;
    this.tariffsViewProvider = tariffsViewProvider;
  }

  @Override
  public TariffsPresenter get() {
    return get(module, authDataRepositoryProvider, tariffsViewProvider);
  }

  public static TariffsPresenter get(
      TariffsActivityModule instance, Provider<AuthDataRepository> authDataRepositoryProvider,
      Provider<TariffsView> tariffsViewProvider) {
    // The repository provider is asked before the view provider. If the first throws, the second
    // is never called.
    return get(instance, authDataRepositoryProvider.get(), tariffsViewProvider.get());
  }

  public static TariffsPresenterFactory create(
      TariffsActivityModule module, Provider<AuthDataRepository> authDataRepositoryProvider,
      Provider<TariffsView> tariffsViewProvider) {
    // Does the same as the constructor and returns a new factory each time.
    return new TariffsPresenterFactory(module, authDataRepositoryProvider, tariffsViewProvider);
  }

  public static TariffsPresenter get(TariffsActivityModule instance, AuthDataRepository authDataRepository, TariffsView view) {
    // Throws a NullPointerException with this message when provideTariffsPresenter returns null;
    // otherwise returns its presenter unchanged.
    return Preconditions.checkNotNull(
        instance.provideTariffsPresenter(authDataRepository, view),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
