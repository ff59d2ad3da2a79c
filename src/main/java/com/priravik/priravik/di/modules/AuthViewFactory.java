package com.priravik.priravik.di.modules;

import com.priravik.priravik.feature.auth.AuthView;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies AuthView from ServiceModule through provideAuthView, asking the module again on each
 * get().
 */
public final class AuthViewFactory implements Factory<AuthView> {
  private final ServiceModule module;

  public AuthViewFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public AuthView get() {
    return get(module);
  }

  public static AuthView get(ServiceModule instance) {
    return provideAuthView(instance);
  }

  public static AuthViewFactory create(ServiceModule module) {
    return new AuthViewFactory(module);
  }

  public static AuthView provideAuthView(ServiceModule instance) {
    // If provideAuthView returns null, this throws a NullPointerException instead of handing null
    // on.
    return Preconditions.checkNotNull(
        instance.provideAuthView(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
