/*
 * Turns four dependencies into a ProfilePresenter: a ProfileRepository, the auth and order
 * interactors, and a ProfileView. Control runs from the instance get() through the provider-taking
 * static get, which resolves the four values, into the value-taking static get. That last overload
 * calls provideProfilePresenter and turns a null result into a NullPointerException. The
 * constructor and create both just hold the module and providers for later get() calls.
 */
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
 * Builds a ProfilePresenter through ProfileActivityModule on every get(). Nothing is cached here,
 * so each call asks all four providers again and calls the module method again.
 */
public final class ProfilePresenterFactory implements Factory<ProfilePresenter> {
  private final ProfileActivityModule module;

  private final Provider<ProfileRepository> profileRepositoryProvider;

  private final Provider<AuthInteractor> authInteractorProvider;

  private final Provider<OrderInteractor> orderInteractorProvider;

  private final Provider<ProfileView> profileViewProvider;

  /**
   * No argument is checked here. A null provider or module surfaces only as a NullPointerException
   * on the first get().
   */
  public ProfilePresenterFactory(ProfileActivityModule module,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<AuthInteractor> authInteractorProvider,
      Provider<OrderInteractor> orderInteractorProvider, Provider<ProfileView> profileViewProvider) {
    this.module = module;
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.authInteractorProvider = authInteractorProvider;
    this.orderInteractorProvider = orderInteractorProvider;
    this.profileViewProvider = profileViewProvider;
  }

  @Override
  public ProfilePresenter get() {
    return get(module, profileRepositoryProvider, authInteractorProvider, orderInteractorProvider, profileViewProvider);
  }

  public static ProfilePresenter get(
      ProfileActivityModule instance,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<AuthInteractor> authInteractorProvider,
      Provider<OrderInteractor> orderInteractorProvider,
      Provider<ProfileView> profileViewProvider) {
    // The providers are resolved in argument order: repository, auth interactor, order interactor,
    // then view. An exception from an earlier provider means the later ones are never asked and no
    // presenter is built.
    return get(instance, profileRepositoryProvider.get(), authInteractorProvider.get(), orderInteractorProvider.get(), profileViewProvider.get());
  }

  public static ProfilePresenterFactory create(
      ProfileActivityModule module,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<AuthInteractor> authInteractorProvider,
      Provider<OrderInteractor> orderInteractorProvider,
      Provider<ProfileView> profileViewProvider) {
    // Gives the same result as the constructor, and a new factory on every call.
    return new ProfilePresenterFactory(module, profileRepositoryProvider, authInteractorProvider, orderInteractorProvider, profileViewProvider);
  }

  public static ProfilePresenter get(
      ProfileActivityModule instance,
      ProfileRepository profileRepository,
      AuthInteractor authInteractor,
      OrderInteractor orderInteractor,
      ProfileView view) {
    // A non-null presenter is returned as is. A null one throws a NullPointerException with this
    // message instead of being handed to the caller.
    return Preconditions.checkNotNull(
        instance.provideProfilePresenter(profileRepository, authInteractor, orderInteractor, view),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
