package com.priravik.priravik.di.modules;

import com.priravik.priravik.PriravikApplication;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the PriravikApplication from ApplicationModule.providePriravikApplication(). Each get()
 * calls that method again.
 */
public final class ProvidePriravikApplicationFactory implements Factory<PriravikApplication> {
  private final ApplicationModule module;

  public ProvidePriravikApplicationFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public PriravikApplication get() {
    return provideInstance(module);
  }

  public static PriravikApplication provideInstance(ApplicationModule module) {
    return proxyProvidePriravikApplication(module);
  }

  public static ProvidePriravikApplicationFactory create(ApplicationModule module) {
    return new ProvidePriravikApplicationFactory(module);
  }

  /** Proxies {@link ApplicationModule#providePriravikApplication()}. */
  public static PriravikApplication proxyProvidePriravikApplication(ApplicationModule instance) {
    // Throws NullPointerException if providePriravikApplication() returns null, so consumers can
    // rely on a non-null application.
    return Preconditions.checkNotNull(
        instance.providePriravikApplication(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
