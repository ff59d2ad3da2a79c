/*
 * Supplies the Prefs returned by ApplicationModule.providePrefs(). get(), provideInstance and
 * proxyProvidePrefs form one chain ending in that call. No Prefs is stored, so each get() calls
 * the module again.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.prefs2.Prefs;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvidePrefsFactory implements Factory<Prefs> {
  private final ApplicationModule module;

  public ProvidePrefsFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public Prefs get() {
    return provideInstance(module);
  }

  public static Prefs provideInstance(ApplicationModule module) {
    return proxyProvidePrefs(module);
  }

  public static ProvidePrefsFactory create(ApplicationModule module) {
    return new ProvidePrefsFactory(module);
  }

  /** Proxies {@link ApplicationModule#providePrefs()}. */
  public static Prefs proxyProvidePrefs(ApplicationModule instance) {
    // A null Prefs throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.providePrefs(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
