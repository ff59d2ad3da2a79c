package com.priravik.priravik.di.modules;

import com.priravik.priravik.feature.cities.CitiesView;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the CitiesView returned by CitiesActivityModule.getMainView(). Each get() calls that
 * method again.
 */
public final class ProvideCitiesInteractorFactory implements Factory<CitiesView> {
  private final CitiesActivityModule citiesModule;

  public ProvideCitiesInteractorFactory(CitiesActivityModule citiesModule) {
    this.citiesModule = citiesModule;
  }

  @Override
  public CitiesView get() {
    return provideInstance(citiesModule);
  }

  public static CitiesView provideInstance(CitiesActivityModule citiesModule) {
    return proxyProvideCitiesInteractor(citiesModule);
  }

  public static ProvideCitiesInteractorFactory create(CitiesActivityModule citiesModule) {
    return new ProvideCitiesInteractorFactory(citiesModule);
  }

  /** Proxies {@link CitiesActivityModule#getMainView()}. */
  public static CitiesView proxyProvideCitiesInteractor(CitiesActivityModule instance) {
    // A null CitiesView from getMainView() throws NullPointerException with the message below.
    return Preconditions.checkNotNull(
        instance.provideCitiesView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
