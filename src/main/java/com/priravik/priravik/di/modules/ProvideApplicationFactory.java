package com.priravik.priravik.di.modules;

import com.priravik.priravik.PriravikApplication;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the PriravikApplication from ApplicationModule.getApplication(). Each get() calls that
 * method again.
 */
public final class ProvideApplicationFactory implements Factory<PriravikApplication> {
  private final ApplicationModule module;

  public ProvideApplicationFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public PriravikApplication get() {
    return provideInstance(module);
  }

  public static PriravikApplication provideInstance(ApplicationModule module) {
    return proxyProvideApplication(module);
  }

  public static ProvideApplicationFactory create(ApplicationModule module) {
    return new ProvideApplicationFactory(module);
  }

  /** Proxies {@link ApplicationModule#getApplication()}. */
  public static PriravikApplication proxyProvideApplication(ApplicationModule instance) {
    // Throws NullPointerException if getApplication() returns null, so consumers can rely on a
    // non-null application.
    return Preconditions.checkNotNull(
        instance.providePriravikApplication(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
