package com.priravik.priravik.di.modules;

import com.priravik.priravik.feature.cities.CitiesView;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the CitiesView returned by CitiesActivityModule.provideCitiesView(). Each get() calls
 * that method again.
 */
public final class ProvideCitiesViewFactory implements Factory<CitiesView> {
  private final CitiesActivityModule citiesModule;

  public ProvideCitiesViewFactory(CitiesActivityModule citiesModule) {
    this.citiesModule = citiesModule;
  }

  @Override
  public CitiesView get() {
    return provideInstance(citiesModule);
  }

  public static CitiesView provideInstance(CitiesActivityModule citiesModule) {
    return proxyProvideCitiesView(citiesModule);
  }

  public static ProvideCitiesViewFactory create(CitiesActivityModule citiesModule) {
    return new ProvideCitiesViewFactory(citiesModule);
  }

  /** Proxies {@link CitiesActivityModule#provideCitiesView()}. */
  public static CitiesView proxyProvideCitiesView(CitiesActivityModule instance) {
    // A null CitiesView from provideCitiesView() throws NullPointerException with the message
    // below.
    return Preconditions.checkNotNull(
        instance.provideCitiesView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
