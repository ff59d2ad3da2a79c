package com.priravik.priravik.di.modules;

import com.priravik.priravik.data.FavoritesRepository;
import com.priravik.priravik.domain.interactor.PaymentsInteractor;
import com.priravik.priravik.feature.template.FavoritePresenter;
import com.priravik.priravik.feature.template.FavoriteView;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies the FavoritePresenter from FavoriteActivityModule.provideFavoritePresenter. It is built
 * from FavoritesRepository, PaymentsInteractor and FavoriteView, each taken from its provider on
 * every get().
 */
public final class ProvideFeaturePresenterFactory implements Factory<FavoritePresenter> {
  private final FavoriteActivityModule featureModule;

  private final Provider<FavoritesRepository> carSourceProvider;

  private final Provider<PaymentsInteractor> quoteRepositoryProvider;

  private final Provider<FavoriteView> featureInteractorProvider;

  /**
   * The module and providers are stored without null checks. A null one surfaces as
   * NullPointerException only when get() runs.
   */
  public ProvideFeaturePresenterFactory(
      FavoriteActivityModule featureModule,
      Provider<FavoritesRepository> carSourceProvider,
      Provider<PaymentsInteractor> quoteRepositoryProvider,
      Provider<FavoriteView> featureInteractorProvider) {
    this.featureModule = featureModule;
    this.carSourceProvider = carSourceProvider;
    this.quoteRepositoryProvider = quoteRepositoryProvider;
    this.featureInteractorProvider = featureInteractorProvider;
  }

  @Override
  public FavoritePresenter get() {
    return provideInstance(
        featureModule, carSourceProvider, quoteRepositoryProvider, featureInteractorProvider);
  }

  public static FavoritePresenter provideInstance(
      FavoriteActivityModule featureModule,
      Provider<FavoritesRepository> carSourceProvider,
      Provider<PaymentsInteractor> quoteRepositoryProvider,
      Provider<FavoriteView> featureInteractorProvider) {
    // Providers resolve in argument order, FavoritesRepository first and FavoriteView last. A
    // throw from one skips the remaining providers and the module call.
    return proxyProvideFeaturePresenter(
        featureModule,
        carSourceProvider.get(),
        quoteRepositoryProvider.get(),
        featureInteractorProvider.get());
  }

  public static ProvideFeaturePresenterFactory create(
      FavoriteActivityModule featureModule,
      Provider<FavoritesRepository> carSourceProvider,
      Provider<PaymentsInteractor> quoteRepositoryProvider,
      Provider<FavoriteView> featureInteractorProvider) {
    return new ProvideFeaturePresenterFactory(
        featureModule, carSourceProvider, quoteRepositoryProvider, featureInteractorProvider);
  }

  /** Proxies {@link FavoriteActivityModule#provideFavoritePresenter(FavoritesRepository, PaymentsInteractor, FavoriteView)}. */
  public static FavoritePresenter proxyProvideFeaturePresenter(
      FavoriteActivityModule instance,
      FavoritesRepository carSource,
      PaymentsInteractor quoteRepository,
      FavoriteView featureInteractor) {
    // Only the presenter is null-checked. Null dependencies reach provideFavoritePresenter
    // unchecked.
    return Preconditions.checkNotNull(
        instance.provideFavoritePresenter(carSource, quoteRepository, featureInteractor),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
