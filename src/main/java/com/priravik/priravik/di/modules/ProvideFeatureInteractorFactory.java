package com.priravik.priravik.di.modules;

import com.priravik.priravik.feature.template.FavoriteView;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the FavoriteView returned by FavoriteActivityModule.getFavoriteActivity(). Nothing is
 * cached, so each get() calls it again.
 */
public final class ProvideFeatureInteractorFactory implements Factory<FavoriteView> {
  private final FavoriteActivityModule featureModule;

  public ProvideFeatureInteractorFactory(FavoriteActivityModule featureModule) {
    this.featureModule = featureModule;
  }

  @Override
  public FavoriteView get() {
    return provideInstance(featureModule);
  }

  public static FavoriteView provideInstance(FavoriteActivityModule featureModule) {
    return proxyProvideFeatureInteractor(featureModule);
  }

  public static ProvideFeatureInteractorFactory create(FavoriteActivityModule featureModule) {
    return new ProvideFeatureInteractorFactory(featureModule);
  }

  /** Proxies {@link FavoriteActivityModule#getFavoriteActivity()}. */
  public static FavoriteView proxyProvideFeatureInteractor(FavoriteActivityModule instance) {
    // A null FavoriteView throws NullPointerException with the message below instead of reaching
    // callers.
    return Preconditions.checkNotNull(
        instance.provideFavoriteView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
