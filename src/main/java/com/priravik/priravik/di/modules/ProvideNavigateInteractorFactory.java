/*
 * Supplies the NavigateInteractor from ApplicationModule.provideNavigateInteractor(). get() goes
 * through provideInstance to proxyProvideNavigateInteractor, which makes the module call. No
 * instance is stored, so each get() calls the module again.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.domain.interactor.NavigateInteractor;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideNavigateInteractorFactory implements Factory<NavigateInteractor> {
  private final ApplicationModule module;

  public ProvideNavigateInteractorFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public NavigateInteractor get() {
    return provideInstance(module);
  }

  public static NavigateInteractor provideInstance(ApplicationModule module) {
    return proxyProvideNavigateInteractor(module);
  }

  public static ProvideNavigateInteractorFactory create(ApplicationModule module) {
    return new ProvideNavigateInteractorFactory(module);
  }

  /** Proxies {@link ApplicationModule#provideNavigateInteractor()}. */
  public static NavigateInteractor proxyProvideNavigateInteractor(ApplicationModule instance) {
    // Turns a null result into a NullPointerException with this message, so callers of get() never
    // receive null.
    return Preconditions.checkNotNull(
        instance.provideNavigateInteractor(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
