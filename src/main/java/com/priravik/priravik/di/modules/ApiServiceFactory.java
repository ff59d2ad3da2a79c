package com.priravik.priravik.di.modules;

import com.priravik.priravik.data.AuthDataRepository;
import com.priravik.priravik.data.ProfileRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies ProfileRepository from AppModule. A fresh AuthDataRepository is requested from
 * clientProvider on every get(), and no result is kept.
 */
public final class ApiServiceFactory implements Factory<ProfileRepository> {
  private final AppModule module;

  private final Provider<AuthDataRepository> clientProvider;

  public ApiServiceFactory(AppModule module, Provider<AuthDataRepository> clientProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
  }

  @Override
  public ProfileRepository get() {
    return get(module, clientProvider);
  }

  public static ProfileRepository get(AppModule instance, Provider<AuthDataRepository> clientProvider) {
    return get(instance, clientProvider.get());
  }

  public static ApiServiceFactory create(AppModule module, Provider<AuthDataRepository> clientProvider) {
    return new ApiServiceFactory(module, clientProvider);
  }

  public static ProfileRepository get(AppModule instance, AuthDataRepository client) {
    // A null repository from the module is rejected here with a NullPointerException.
    return Preconditions.checkNotNull(
        instance.provideProfileRepository(client),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
