/*
 * Adapts ProfileActivityModule.provideProfileRepository to Dagger's Provider interface. get() goes
 * to the static get overload that takes the provider. That overload resolves the
 * AuthDataRepository and passes it to the overload that calls the module and null-checks the
 * result.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.data.AuthDataRepository;
import com.priravik.priravik.data.ProfileRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies ProfileRepository from ProfileActivityModule. A fresh AuthDataRepository is requested
 * from authDataRepositoryProvider on every get(), and no result is kept.
 */
public final class ProfileRepositoryFactory implements Factory<ProfileRepository> {
  private final ProfileActivityModule module;

  private final Provider<AuthDataRepository> authDataRepositoryProvider;

  public ProfileRepositoryFactory(ProfileActivityModule module, Provider<AuthDataRepository> authDataRepositoryProvider) {
    this.module = module;
    this.authDataRepositoryProvider = authDataRepositoryProvider;
  }

  @Override
  public ProfileRepository get() {
    return get(module, authDataRepositoryProvider);
  }

  /**
   * Resolves authDataRepositoryProvider before the module is touched, so if that provider throws,
   * provideProfileRepository never runs.
   */
  public static ProfileRepository get(ProfileActivityModule instance, Provider<AuthDataRepository> authDataRepositoryProvider) {
    return get(instance, authDataRepositoryProvider.get());
  }

  /**
   * Static counterpart of the constructor. Both store the module and provider as given, without
   * null checks.
   */
  public static ProfileRepositoryFactory create(ProfileActivityModule module, Provider<AuthDataRepository> authDataRepositoryProvider) {
    return new ProfileRepositoryFactory(module, authDataRepositoryProvider);
  }

  /**
   * Lets callers that already hold an AuthDataRepository skip the provider. The null check covers
   * only the returned repository, not the argument.
   */
  public static ProfileRepository get(ProfileActivityModule instance, AuthDataRepository authDataRepository) {
    // A null repository from the module is rejected here with a NullPointerException.
    return Preconditions.checkNotNull(
        instance.provideProfileRepository(authDataRepository),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
