package com.priravik.priravik.di.modules;

import com.priravik.priravik.prefs2.Prefs;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies Prefs from ApplicationModule.providePrefs(), calling it again on every get().
 */
public final class ProvideCarStoreFactory implements Factory<Prefs> {
  private final ApplicationModule module;

  public ProvideCarStoreFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public Prefs get() {
    return provideInstance(module);
  }

  public static Prefs provideInstance(ApplicationModule module) {
    return proxyProvideCarStore(module);
  }

  public static ProvideCarStoreFactory create(ApplicationModule module) {
    return new ProvideCarStoreFactory(module);
  }

  /** Proxies {@link ApplicationModule#providePrefs()}. */
  public static Prefs proxyProvideCarStore(ApplicationModule instance) {
    // A null Prefs throws NullPointerException rather than reaching callers.
    return Preconditions.checkNotNull(
        instance.providePrefs(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
