/*
 * Control goes from the instance get() to the provider overload, which resolves the API, the auth
 * interactor, the trips interactor and the view in that order. It then reaches the value overload,
 * which passes them to provideTicketPresenter. A null presenter from the module becomes a
 * NullPointerException, so no caller of get() receives null. The constructor and create only store
 * the module and providers.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.api.PriravikApi;
import com.priravik.priravik.domain.interactor.AuthInteractor;
import com.priravik.priravik.domain.interactor.TripsInteractor;
import com.priravik.priravik.feature.ticket.TicketPresenter;
import com.priravik.priravik.feature.ticket.TicketView;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Builds TicketPresenter from TicketActivityModule. Alongside the auth and trips interactors it is
 * handed PriravikApi directly, and all four values are requested anew on each get().
 */
public final class TicketPresenterFactory implements Factory<TicketPresenter> {
  private final TicketActivityModule module;

  /**
   * Yields the API object itself, not an interactor, and is passed first to the module method.
   */
  private final Provider<PriravikApi> apiProvider;

  private final Provider<AuthInteractor> authInteractorProvider;

  private final Provider<TripsInteractor> tripsInteractorProvider;

  private final Provider<TicketView> ticketViewProvider;

  /**
   * Assigns the five references without checking them. A null one fails only when get()
   * dereferences it.
   */
  public TicketPresenterFactory(TicketActivityModule module, Provider<PriravikApi> apiProvider,
      Provider<AuthInteractor> authInteractorProvider,
      Provider<TripsInteractor> tripsInteractorProvider,
      Provider<TicketView> ticketViewProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
    this.authInteractorProvider = authInteractorProvider;
    this.tripsInteractorProvider = tripsInteractorProvider;
    this.ticketViewProvider = ticketViewProvider;
  }

  @Override
  public TicketPresenter get() {
    return get(module, apiProvider, authInteractorProvider, tripsInteractorProvider, ticketViewProvider);
  }

  public static TicketPresenter get(
      TicketActivityModule instance, Provider<PriravikApi> apiProvider,
      Provider<AuthInteractor> authInteractorProvider,
      Provider<TripsInteractor> tripsInteractorProvider,
      Provider<TicketView> ticketViewProvider) {
    // Arguments are evaluated left to right, so the API is resolved first and the view last. If
    // any provider throws, those after it are skipped and the module is not called.
    return get(instance, apiProvider.get(), authInteractorProvider.get(), tripsInteractorProvider.get(), ticketViewProvider.get());
  }

  public static TicketPresenterFactory create(
      TicketActivityModule module, Provider<PriravikApi> apiProvider,
      Provider<AuthInteractor> authInteractorProvider,
      Provider<TripsInteractor> tripsInteractorProvider,
      Provider<TicketView> ticketViewProvider) {
    // Does the same as the constructor, and every call yields a separate factory.
    return new TicketPresenterFactory(module, apiProvider, authInteractorProvider, tripsInteractorProvider, ticketViewProvider);
  }

  public static TicketPresenter get(
      TicketActivityModule instance,
      PriravikApi api,
      AuthInteractor authInteractor,
      TripsInteractor tripsInteractor,
      TicketView ticketView) {
    // Returns the module's presenter when it is non-null, and otherwise throws a
    // NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.provideTicketPresenter(api, authInteractor, tripsInteractor, ticketView),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
