/*
 * Builds an AuthPresenter by handing eight values to ServiceModule.provideAuthPresenter: seven
 * interactors and an AuthView. The instance get() passes the stored module and providers to the
 * provider-taking static get. That overload resolves each provider once and passes the results to
 * the value-taking static get, where the module is called and a null result becomes a
 * NullPointerException. Nothing is cached, so every get() asks all eight providers again and
 * returns whatever the module builds on that call. The constructor and create store the same nine
 * references and can be used interchangeably.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.domain.interactor.AuthInteractor;
import com.priravik.priravik.domain.interactor.CityInteractor;
import com.priravik.priravik.domain.interactor.NavigateInteractor;
import com.priravik.priravik.domain.interactor.OrderInteractor;
import com.priravik.priravik.domain.interactor.PaymentsInteractor;
import com.priravik.priravik.domain.interactor.TripsInteractor;
import com.priravik.priravik.feature.auth.AuthPresenter;
import com.priravik.priravik.feature.auth.AuthView;
import com.priravik.priravik.feature.main.address.AddressInteractor;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AuthPresenterFactory implements Factory<AuthPresenter> {
  /**
   * Does the actual construction through provideAuthPresenter; the field is final, so one factory
   * always delegates to the same module.
   */
  private final ServiceModule module;

  private final Provider<AuthInteractor> authInteractorProvider;

  private final Provider<TripsInteractor> tripsInteractorProvider;

  private final Provider<OrderInteractor> orderInteractorProvider;

  private final Provider<CityInteractor> cityInteractorProvider;

  private final Provider<NavigateInteractor> navigateInteractorProvider;

  private final Provider<PaymentsInteractor> paymentsInteractorProvider;

  private final Provider<AddressInteractor> addressInteractorProvider;

  private final Provider<AuthView> authViewProvider;

  /**
   * Stores the references as given, with no null checks. A null provider only fails later, with a
   * NullPointerException when get() calls it, and a null module fails when provideAuthPresenter is
   * invoked on it.
   */
  public AuthPresenterFactory(ServiceModule module,
      Provider<AuthInteractor> authInteractorProvider,
      Provider<TripsInteractor> tripsInteractorProvider,
      Provider<OrderInteractor> orderInteractorProvider,
      Provider<CityInteractor> cityInteractorProvider,
      Provider<NavigateInteractor> navigateInteractorProvider,
      Provider<PaymentsInteractor> paymentsInteractorProvider,
      Provider<AddressInteractor> addressInteractorProvider,
      Provider<AuthView> authViewProvider) {
    this.module = module;
    this.authInteractorProvider = authInteractorProvider;
    this.tripsInteractorProvider = tripsInteractorProvider;
    this.orderInteractorProvider = orderInteractorProvider;
    this.cityInteractorProvider = cityInteractorProvider;
    this.navigateInteractorProvider = navigateInteractorProvider;
    this.paymentsInteractorProvider = paymentsInteractorProvider;
    this.addressInteractorProvider = addressInteractorProvider;
    this.authViewProvider = authViewProvider;
  }

  @Override
  public AuthPresenter get() {
    // Forwards the stored fields unchanged, so the result matches calling the provider-taking
    // static get with these nine references.
    return get(module, authInteractorProvider, tripsInteractorProvider, orderInteractorProvider, cityInteractorProvider, navigateInteractorProvider, paymentsInteractorProvider, addressInteractorProvider, authViewProvider);
  }

  public static AuthPresenter get(
      ServiceModule instance,
      Provider<AuthInteractor> authInteractorProvider,
      Provider<TripsInteractor> tripsInteractorProvider,
      Provider<OrderInteractor> orderInteractorProvider,
      Provider<CityInteractor> cityInteractorProvider,
      Provider<NavigateInteractor> navigateInteractorProvider,
      Provider<PaymentsInteractor> paymentsInteractorProvider,
      Provider<AddressInteractor> addressInteractorProvider,
      Provider<AuthView> authViewProvider) {
    // Java evaluates arguments left to right, so the providers are asked in parameter order, from
    // the auth interactor to the view. If one throws, the later ones are never asked and the
    // module is not called.
    return get(instance, authInteractorProvider.get(), tripsInteractorProvider.get(), orderInteractorProvider.get(), cityInteractorProvider.get(), navigateInteractorProvider.get(), paymentsInteractorProvider.get(), addressInteractorProvider.get(), authViewProvider.get());
  }

  public static AuthPresenterFactory create(
      ServiceModule module,
      Provider<AuthInteractor> authInteractorProvider,
      Provider<TripsInteractor> tripsInteractorProvider,
      Provider<OrderInteractor> orderInteractorProvider,
      Provider<CityInteractor> cityInteractorProvider,
      Provider<NavigateInteractor> navigateInteractorProvider,
      Provider<PaymentsInteractor> paymentsInteractorProvider,
      Provider<AddressInteractor> addressInteractorProvider,
      Provider<AuthView> authViewProvider) {
    // Does the same as the constructor, and each call returns a distinct factory even when the
    // arguments are identical.
    return new AuthPresenterFactory(module, authInteractorProvider, tripsInteractorProvider, orderInteractorProvider, cityInteractorProvider, navigateInteractorProvider, paymentsInteractorProvider, addressInteractorProvider, authViewProvider);
  }

  public static AuthPresenter get(
      ServiceModule instance,
      AuthInteractor authInteractor,
      TripsInteractor tripsInteractor,
      OrderInteractor orderInteractor,
      CityInteractor cityInteractor,
      NavigateInteractor navigateInteractor,
      PaymentsInteractor paymentsInteractor,
      AddressInteractor addressInteractor,
      AuthView baseView) {
    // checkNotNull returns the presenter unchanged when it is non-null, and throws a
    // NullPointerException carrying this message when the module returns null, so no caller of
    // get() ever receives null. The view arrives here as baseView and is passed last, after the
    // address interactor.
    return Preconditions.checkNotNull(
        instance.provideAuthPresenter(authInteractor, tripsInteractor, orderInteractor, cityInteractor, navigateInteractor, paymentsInteractor, addressInteractor, baseView),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
