package com.priravik.priravik.di.modules;

import com.priravik.priravik.domain.interactor.CityInteractor;
import com.priravik.priravik.feature.cities.CitiesPresenter;
import com.priravik.priravik.feature.cities.CitiesView;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies the CitiesPresenter from CitiesActivityModule.provideCitiesPresenter. It is built from
 * a CityInteractor and a CitiesView, both taken from their providers on each get().
 */
public final class ProvideCitiesPresenterFactory implements Factory<CitiesPresenter> {
  private final CitiesActivityModule citiesModule;

  private final Provider<CityInteractor> cityRepositoryProvider;

  private final Provider<CitiesView> citiesInteractorProvider;

  public ProvideCitiesPresenterFactory(
      CitiesActivityModule citiesModule,
      Provider<CityInteractor> cityRepositoryProvider,
      Provider<CitiesView> citiesInteractorProvider) {
    this.citiesModule = citiesModule;
    this.cityRepositoryProvider = cityRepositoryProvider;
    this.citiesInteractorProvider = citiesInteractorProvider;
  }

  @Override
  public CitiesPresenter get() {
    return provideInstance(
        citiesModule, cityRepositoryProvider, citiesInteractorProvider);
  }

  public static CitiesPresenter provideInstance(
      CitiesActivityModule citiesModule,
      Provider<CityInteractor> cityRepositoryProvider,
      Provider<CitiesView> citiesInteractorProvider) {
    // CityInteractor is resolved before CitiesView. A throw from either provider skips
    // provideCitiesPresenter.
    return proxyProvideCitiesPresenter(
        citiesModule, cityRepositoryProvider.get(), citiesInteractorProvider.get());
  }

  public static ProvideCitiesPresenterFactory create(
      CitiesActivityModule citiesModule,
      Provider<CityInteractor> cityRepositoryProvider,
      Provider<CitiesView> citiesInteractorProvider) {
    return new ProvideCitiesPresenterFactory(
        citiesModule, cityRepositoryProvider, citiesInteractorProvider);
  }

  /** Proxies {@link CitiesActivityModule#provideCitiesPresenter(CityInteractor, CitiesView)}. */
  public static CitiesPresenter proxyProvideCitiesPresenter(
      CitiesActivityModule instance,
      CityInteractor cityRepository,
      CitiesView citiesInteractor) {
    // Only the presenter is null-checked, with NullPointerException. A null CityInteractor or
    // CitiesView is passed on unchecked.
    return Preconditions.checkNotNull(
        instance.provideCitiesPresenter(cityRepository, citiesInteractor),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
