package com.priravik.priravik.di.modules;

import com.priravik.priravik.domain.interactor.AuthInteractor;
import com.priravik.priravik.domain.interactor.OrderInteractor;
import com.priravik.priravik.data.ProfileRepository;
import com.priravik.priravik.feature.profile.ProfilePresenter;
import com.priravik.priravik.feature.profile.ProfileView;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Builds a ProfilePresenter through AppModule on every get(). Nothing is cached here, so each call
 * asks all four providers again and calls the module method again.
 */
public final class ProfilePresenterFactory implements Factory<ProfilePresenter> {
  private final AppModule module;

  private final Provider<ProfileRepository> profileApiProvider;

  private final Provider<AuthInteractor> profileRepositoryProvider;

  private final Provider<OrderInteractor> settingsProvider;

  private final Provider<ProfileView> profileProvider;

  public ProfilePresenterFactory(AppModule module,
      Provider<ProfileRepository> profileApiProvider,
      Provider<AuthInteractor> profileRepositoryProvider,
      Provider<OrderInteractor> settingsProvider, Provider<ProfileView> profileProvider) {
    this.module = module;
    this.profileApiProvider = profileApiProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.settingsProvider = settingsProvider;
    this.profileProvider = profileProvider;
  }

  @Override
  public ProfilePresenter get() {
    // Delegates to the static overload so that the instance path and the static path build the
    // presenter the same way.
    return get(module, profileApiProvider, profileRepositoryProvider, settingsProvider, profileProvider);
  }

  public static ProfilePresenter get(
      AppModule instance,
      Provider<ProfileRepository> profileApiProvider,
      Provider<AuthInteractor> profileRepositoryProvider,
      Provider<OrderInteractor> settingsProvider,
      Provider<ProfileView> profileProvider) {
    // Java evaluates arguments left to right, so the four providers are resolved in this order. If
    // one throws, the later ones are not asked and the module is never called.
    return get(instance, profileApiProvider.get(), profileRepositoryProvider.get(), settingsProvider.get(), profileProvider.get());
  }

  public static ProfilePresenterFactory create(
      AppModule module,
      Provider<ProfileRepository> profileApiProvider,
      Provider<AuthInteractor> profileRepositoryProvider,
      Provider<OrderInteractor> settingsProvider,
      Provider<ProfileView> profileProvider) {
    return new ProfilePresenterFactory(module, profileApiProvider, profileRepositoryProvider, settingsProvider, profileProvider);
  }

  public static ProfilePresenter get(
      AppModule instance,
      ProfileRepository profileApi,
      AuthInteractor profileRepository,
      OrderInteractor settings,
      ProfileView profile) {
    // If provideProfilePresenter returns null, this throws a NullPointerException with the message
    // below, and the null never reaches the caller.
    return Preconditions.checkNotNull(
        instance.provideProfilePresenter(profileApi, profileRepository, settings, profile),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
