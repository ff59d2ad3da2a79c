package com.priravik.priravik.di.modules;

import com.priravik.priravik.feature.tariffs.TariffsView;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies TariffsView from TariffsActivityModule through provideTariffsView, with no providers and
 * no caching.
 */
public final class TariffsViewFactory implements Factory<TariffsView> {
  private final TariffsActivityModule module;

  public TariffsViewFactory(TariffsActivityModule module) {
    this.module = module;
  }

  @Override
  public TariffsView get() {
    return get(module);
  }

  public static TariffsView get(TariffsActivityModule instance) {
    return provideTariffsView(instance);
  }

  public static TariffsViewFactory create(TariffsActivityModule module) {
    return new TariffsViewFactory(module);
  }

  public static TariffsView provideTariffsView(TariffsActivityModule instance) {
    // A null view from provideTariffsView fails here with a NullPointerException.
    return Preconditions.checkNotNull(
        instance.provideTariffsView(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
