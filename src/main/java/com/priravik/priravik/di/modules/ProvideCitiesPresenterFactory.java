/*
 * Builds a CitiesPresenter for the dependency graph by handing a CityInteractor and a CitiesView
 * to CitiesActivityModule.provideCitiesPresenter. get() passes the stored module and providers to
 * the static provideInstance, which resolves both providers and forwards the values to
 * proxyProvideCitiesPresenter, where the module call is made and a null result is rejected. No
 * presenter is kept, so every get() asks both providers and the module again.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.domain.interactor.CityInteractor;
import com.priravik.priravik.feature.cities.CitiesPresenter;
import com.priravik.priravik.feature.cities.CitiesView;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideCitiesPresenterFactory implements Factory<CitiesPresenter> {
  /**
   * The module whose provideCitiesPresenter builds each presenter; it is fixed at construction and
   * reused on every get().
   */
  private final CitiesActivityModule citiesModule;

  private final Provider<CityInteractor> cityInteractorProvider;

  private final Provider<CitiesView> citiesViewProvider;

  public ProvideCitiesPresenterFactory(
      CitiesActivityModule citiesModule,
      Provider<CityInteractor> cityInteractorProvider,
      Provider<CitiesView> citiesViewProvider) {
    this.citiesModule = citiesModule;
    this.cityInteractorProvider = cityInteractorProvider;
    this.citiesViewProvider = citiesViewProvider;
  }

  @Override
  public CitiesPresenter get() {
    return provideInstance(
        citiesModule, cityInteractorProvider, citiesViewProvider);
  }

  public static CitiesPresenter provideInstance(
      CitiesActivityModule citiesModule,
      Provider<CityInteractor> cityInteractorProvider,
      Provider<CitiesView> citiesViewProvider) {
    // CityInteractor is resolved before CitiesView. If either provider throws,
    // provideCitiesPresenter is never called.
    return proxyProvideCitiesPresenter(
        citiesModule, cityInteractorProvider.get(), citiesViewProvider.get());
  }

  public static ProvideCitiesPresenterFactory create(
      CitiesActivityModule citiesModule,
      Provider<CityInteractor> cityInteractorProvider,
      Provider<CitiesView> citiesViewProvider) {
    return new ProvideCitiesPresenterFactory(
        citiesModule, cityInteractorProvider, citiesViewProvider);
  }

  /** Proxies {@link CitiesActivityModule#provideCitiesPresenter(CityInteractor, CitiesView)}. */
  public static CitiesPresenter proxyProvideCitiesPresenter(
      CitiesActivityModule instance,
      CityInteractor cityInteractor,
      CitiesView citiesView) {
    // A null presenter throws NullPointerException with this message instead of reaching the
    // caller.
    return Preconditions.checkNotNull(
        instance.provideCitiesPresenter(cityInteractor, citiesView),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
