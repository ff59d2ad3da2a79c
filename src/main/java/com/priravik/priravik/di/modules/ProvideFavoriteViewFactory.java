/*
 * The call path is get(), then provideInstance, then proxyProvideFavoriteView, which calls the
 * module and checks the result; create only wraps the module.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.feature.template.FavoriteView;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the FavoriteView returned by FavoriteActivityModule.provideFavoriteView(). Nothing is
 * cached, so each get() calls it again.
 */
public final class ProvideFavoriteViewFactory implements Factory<FavoriteView> {
  private final FavoriteActivityModule module;

  public ProvideFavoriteViewFactory(FavoriteActivityModule module) {
    this.module = module;
  }

  @Override
  public FavoriteView get() {
    return provideInstance(module);
  }

  public static FavoriteView provideInstance(FavoriteActivityModule module) {
    return proxyProvideFavoriteView(module);
  }

  public static ProvideFavoriteViewFactory create(FavoriteActivityModule module) {
    return new ProvideFavoriteViewFactory(module);
  }

  /** Proxies {@link FavoriteActivityModule#provideFavoriteView()}. */
  public static FavoriteView proxyProvideFavoriteView(FavoriteActivityModule instance) {
    // A null view from provideFavoriteView() throws NullPointerException with the message below.
    return Preconditions.checkNotNull(
        instance.provideFavoriteView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
