/*
 * Builds a FavoritePresenter by calling FavoriteActivityModule.provideFavoritePresenter with a
 * FavoritesRepository, a PaymentsInteractor and a FavoriteView taken from three providers. A call
 * to get() goes to the static provideInstance, which reads each provider and passes the values to
 * proxyProvideFavoritePresenter, which rejects a null result. The factory holds no presenter, so
 * each get() reads the providers again and calls the module method again.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.data.FavoritesRepository;
import com.priravik.priravik.domain.interactor.PaymentsInteractor;
import com.priravik.priravik.feature.template.FavoritePresenter;
import com.priravik.priravik.feature.template.FavoriteView;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideFavoritePresenterFactory implements Factory<FavoritePresenter> {
  private final FavoriteActivityModule module;

  private final Provider<FavoritesRepository> favoritesRepositoryProvider;

  private final Provider<PaymentsInteractor> paymentsInteractorProvider;

  private final Provider<FavoriteView> favoriteViewProvider;

  /**
   * Only stores the module and the providers; no provider is read until get() is called.
   */
  public ProvideFavoritePresenterFactory(
      FavoriteActivityModule module,
      Provider<FavoritesRepository> favoritesRepositoryProvider,
      Provider<PaymentsInteractor> paymentsInteractorProvider,
      Provider<FavoriteView> favoriteViewProvider) {
    this.module = module;
    this.favoritesRepositoryProvider = favoritesRepositoryProvider;
    this.paymentsInteractorProvider = paymentsInteractorProvider;
    this.favoriteViewProvider = favoriteViewProvider;
  }

  @Override
  public FavoritePresenter get() {
    return provideInstance(
        module, favoritesRepositoryProvider, paymentsInteractorProvider, favoriteViewProvider);
  }

  public static FavoritePresenter provideInstance(
      FavoriteActivityModule module,
      Provider<FavoritesRepository> favoritesRepositoryProvider,
      Provider<PaymentsInteractor> paymentsInteractorProvider,
      Provider<FavoriteView> favoriteViewProvider) {
    // The providers are read left to right: repository, payments interactor, then view. If one
    // throws, the later ones and the module method are not called.
    return proxyProvideFavoritePresenter(
        module,
        favoritesRepositoryProvider.get(),
        paymentsInteractorProvider.get(),
        favoriteViewProvider.get());
  }

  /**
   * Gives the same result as the constructor; the static form lets callers build the factory
   * without naming the constructor.
   */
  public static ProvideFavoritePresenterFactory create(
      FavoriteActivityModule module,
      Provider<FavoritesRepository> favoritesRepositoryProvider,
      Provider<PaymentsInteractor> paymentsInteractorProvider,
      Provider<FavoriteView> favoriteViewProvider) {
    return new ProvideFavoritePresenterFactory(
        module, favoritesRepositoryProvider, paymentsInteractorProvider, favoriteViewProvider);
  }

  /** Proxies {@link FavoriteActivityModule#provideFavoritePresenter(FavoritesRepository, PaymentsInteractor, FavoriteView)}. */
  public static FavoritePresenter proxyProvideFavoritePresenter(
      FavoriteActivityModule instance,
      FavoritesRepository favoritesRepository,
      PaymentsInteractor paymentsInteractor,
      FavoriteView favoriteView) {
    // A null presenter from the module fails here with NullPointerException and the message below,
    // so get() never returns null.
    return Preconditions.checkNotNull(
        instance.provideFavoritePresenter(favoritesRepository, paymentsInteractor, favoriteView),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
