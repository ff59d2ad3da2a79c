/*
 * Builds a TripsPresenter from the auth, trips, payments and order interactors plus a TripsView,
 * through TripsFragmentModule.provideTripsPresenter. The instance get() passes the stored
 * providers to the provider-taking static get. That overload resolves them and calls the
 * value-taking static get, which invokes the module and turns a null result into a
 * NullPointerException. Each get() repeats all of this, so a new set of values is requested every
 * time.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.domain.interactor.AuthInteractor;
import com.priravik.priravik.domain.interactor.OrderInteractor;
import com.priravik.priravik.domain.interactor.PaymentsInteractor;
import com.priravik.priravik.domain.interactor.TripsInteractor;
import com.priravik.priravik.feature.main.trips.TripsPresenter;
import com.priravik.priravik.feature.main.trips.TripsView;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class TripsPresenterFactory implements Factory<TripsPresenter> {
  private final TripsFragmentModule module;

  private final Provider<AuthInteractor> authInteractorProvider;

  private final Provider<TripsInteractor> tripsInteractorProvider;

  private final Provider<PaymentsInteractor> paymentsInteractorProvider;

  private final Provider<OrderInteractor> orderInteractorProvider;

  private final Provider<TripsView> tripsViewProvider;

  /**
   * Here the payments provider comes before the order provider, so callers of the constructor and
   * create must pass them in that position. The references are stored without null checks.
   */
  public TripsPresenterFactory(TripsFragmentModule module,
      Provider<AuthInteractor> authInteractorProvider,
      Provider<TripsInteractor> tripsInteractorProvider,
      Provider<PaymentsInteractor> paymentsInteractorProvider,
      Provider<OrderInteractor> orderInteractorProvider,
      Provider<TripsView> tripsViewProvider) {
    this.module = module;
    this.authInteractorProvider = authInteractorProvider;
    this.tripsInteractorProvider = tripsInteractorProvider;
    this.paymentsInteractorProvider = paymentsInteractorProvider;
    this.orderInteractorProvider = orderInteractorProvider;
    this.tripsViewProvider = tripsViewProvider;
  }

  @Override
  public TripsPresenter get() {
    // Forwards the stored module and providers unchanged to the provider-taking static get.
    return get(module, authInteractorProvider, tripsInteractorProvider, paymentsInteractorProvider, orderInteractorProvider, tripsViewProvider);
  }

  public static TripsPresenter get(
      TripsFragmentModule instance,
      Provider<AuthInteractor> authInteractorProvider,
      Provider<TripsInteractor> tripsInteractorProvider,
      Provider<PaymentsInteractor> paymentsInteractorProvider,
      Provider<OrderInteractor> orderInteractorProvider,
      Provider<TripsView> tripsViewProvider) {
    // Arguments are evaluated left to right: auth, trips, payments, order, then view. A provider
    // that throws stops the later ones, and no presenter is built.
    return get(instance, authInteractorProvider.get(), tripsInteractorProvider.get(), paymentsInteractorProvider.get(), orderInteractorProvider.get(), tripsViewProvider.get());
  }

  public static TripsPresenterFactory create(
      TripsFragmentModule module,
      Provider<AuthInteractor> authInteractorProvider,
      Provider<TripsInteractor> tripsInteractorProvider,
      Provider<PaymentsInteractor> paymentsInteractorProvider,
      Provider<OrderInteractor> orderInteractorProvider,
      Provider<TripsView> tripsViewProvider) {
    // Does the same as the constructor and returns a distinct factory on every call.
    return new TripsPresenterFactory(module, authInteractorProvider, tripsInteractorProvider, paymentsInteractorProvider, orderInteractorProvider, tripsViewProvider);
  }

  public static TripsPresenter get(
      TripsFragmentModule instance,
      AuthInteractor authInteractor,
      TripsInteractor tripsInteractor,
      PaymentsInteractor paymentsInteractor,
      OrderInteractor orderInteractor,
      TripsView tripsView) {
    // Returns the module's presenter when it is non-null. A null presenter throws a
    // NullPointerException with this message, so callers never receive null.
    return Preconditions.checkNotNull(
        instance.provideTripsPresenter(authInteractor, tripsInteractor, paymentsInteractor, orderInteractor, tripsView),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
