/*
 * Supplies a ProfileView from ProfileActivityModule.provideProfileView, calling the module again
 * on every get() with no providers and no caching.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.feature.profile.ProfileView;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProfileViewFactory implements Factory<ProfileView> {
  private final ProfileActivityModule module;

  public ProfileViewFactory(ProfileActivityModule module) {
    this.module = module;
  }

  @Override
  public ProfileView get() {
    return get(module);
  }

  public static ProfileView get(ProfileActivityModule instance) {
    return provideProfileView(instance);
  }

  public static ProfileViewFactory create(ProfileActivityModule module) {
    return new ProfileViewFactory(module);
  }

  public static ProfileView provideProfileView(ProfileActivityModule instance) {
    // Returns the module's view unchanged, or throws a NullPointerException with this message if
    // provideProfileView returns null.
    return Preconditions.checkNotNull(
        instance.provideProfileView(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
