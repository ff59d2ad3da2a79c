/*
 * Builds a TrackingServicePresenter from the auth, trips, navigate and payments interactors plus a
 * TrackingServiceView, through TrackingServiceModule.provideTrackingServicePresenter. The instance
 * get() passes the stored providers to the provider-taking static get. That overload resolves each
 * provider once and passes the values to the value-taking static get, where the module is called.
 * A null presenter turns into a NullPointerException. Nothing is cached, so each get() resolves
 * all five providers and calls the module again.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.domain.interactor.AuthInteractor;
import com.priravik.priravik.domain.interactor.NavigateInteractor;
import com.priravik.priravik.domain.interactor.PaymentsInteractor;
import com.priravik.priravik.domain.interactor.TripsInteractor;
import com.priravik.priravik.services.tracking.TrackingServicePresenter;
import com.priravik.priravik.services.tracking.TrackingServiceView;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class TrackingServicePresenterFactory implements Factory<TrackingServicePresenter> {
  private final TrackingServiceModule module;

  private final Provider<AuthInteractor> authInteractorProvider;

  private final Provider<TripsInteractor> tripsInteractorProvider;

  private final Provider<NavigateInteractor> navigateInteractorProvider;

  private final Provider<PaymentsInteractor> paymentsInteractorProvider;

  private final Provider<TrackingServiceView> trackingServiceViewProvider;

  /**
   * Stores the six references as given. A null provider or module only fails with a
   * NullPointerException once get() uses it.
   */
  public TrackingServicePresenterFactory(TrackingServiceModule module,
      Provider<AuthInteractor> authInteractorProvider,
      Provider<TripsInteractor> tripsInteractorProvider,
      Provider<NavigateInteractor> navigateInteractorProvider,
      Provider<PaymentsInteractor> paymentsInteractorProvider,
      Provider<TrackingServiceView> trackingServiceViewProvider) {
    this.module = module;
    this.authInteractorProvider = authInteractorProvider;
    this.tripsInteractorProvider = tripsInteractorProvider;
    this.navigateInteractorProvider = navigateInteractorProvider;
    this.paymentsInteractorProvider = paymentsInteractorProvider;
    this.trackingServiceViewProvider = trackingServiceViewProvider;
  }

  @Override
  public TrackingServicePresenter get() {
    // Forwards the stored fields unchanged, so the result equals a direct call to the
    // provider-taking static get with them.
    return get(module, authInteractorProvider, tripsInteractorProvider, navigateInteractorProvider, paymentsInteractorProvider, trackingServiceViewProvider);
  }

  public static TrackingServicePresenter get(
      TrackingServiceModule instance,
      Provider<AuthInteractor> authInteractorProvider,
      Provider<TripsInteractor> tripsInteractorProvider,
      Provider<NavigateInteractor> navigateInteractorProvider,
      Provider<PaymentsInteractor> paymentsInteractorProvider,
      Provider<TrackingServiceView> trackingServiceViewProvider) {
    // Providers are resolved left to right: auth, trips, navigate, payments, then view. An
    // exception from one stops the rest and skips the module call.
    return get(instance, authInteractorProvider.get(), tripsInteractorProvider.get(), navigateInteractorProvider.get(), paymentsInteractorProvider.get(), trackingServiceViewProvider.get());
  }

  public static TrackingServicePresenterFactory create(
      TrackingServiceModule module,
      Provider<AuthInteractor> authInteractorProvider,
      Provider<TripsInteractor> tripsInteractorProvider,
      Provider<NavigateInteractor> navigateInteractorProvider,
      Provider<PaymentsInteractor> paymentsInteractorProvider,
      Provider<TrackingServiceView> trackingServiceViewProvider) {
    // Does the same as the constructor; each call makes a new factory.
    return new TrackingServicePresenterFactory(module, authInteractorProvider, tripsInteractorProvider, navigateInteractorProvider, paymentsInteractorProvider, trackingServiceViewProvider);
  }

  public static TrackingServicePresenter get(
      TrackingServiceModule instance,
      AuthInteractor authInteractor,
      TripsInteractor tripsInteractor,
      NavigateInteractor navigateInteractor,
      PaymentsInteractor paymentsInteractor,
      TrackingServiceView view) {
    // checkNotNull hands back a non-null presenter unchanged and throws a NullPointerException
    // with this message for null, so get() never returns null.
    return Preconditions.checkNotNull(
        instance.provideTrackingServicePresenter(authInteractor, tripsInteractor, navigateInteractor, paymentsInteractor, view),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
