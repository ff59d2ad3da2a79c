package com.priravik.priravik.di.modules;

import com.priravik.priravik.feature.profile.ProfileView;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Takes no providers: the ProfileView comes only from the module instance, on each get().
 */
public final class ProfileFactory implements Factory<ProfileView> {
  private final AppModule module;

  public ProfileFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public ProfileView get() {
    return get(module);
  }

  public static ProfileView get(AppModule instance) {
    return provideProfileView(instance);
  }

  public static ProfileFactory create(AppModule module) {
    return new ProfileFactory(module);
  }

  public static ProfileView provideProfileView(AppModule instance) {
    // A null view from provideProfileView fails here with a NullPointerException.
    return Preconditions.checkNotNull(
        instance.provideProfileView(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
