package com.priravik.priravik.di.modules;

import com.priravik.priravik.feature.auth.AuthView;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies AuthView from ServiceModule through getBaseView, asking the module again on each get().
 */
public final class AuthFactory implements Factory<AuthView> {
  private final ServiceModule module;

  public AuthFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public AuthView get() {
    return get(module);
  }

  public static AuthView get(ServiceModule instance) {
    return provideAuthView(instance);
  }

  public static AuthFactory create(ServiceModule module) {
    return new AuthFactory(module);
  }

  public static AuthView provideAuthView(ServiceModule instance) {
    // If getBaseView returns null, this throws a NullPointerException instead of handing null on.
    return Preconditions.checkNotNull(
        instance.provideAuthView(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
