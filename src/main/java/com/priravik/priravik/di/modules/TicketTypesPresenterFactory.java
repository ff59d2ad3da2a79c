/*
 * Builds a TicketTypesPresenter from a FeedbackInteractor and a TicketTypesView through
 * TicketTypesModule.provideTicketTypesPresenter. The instance get() hands the stored providers to
 * the provider-taking static get, which resolves them and calls the value-taking static get. That
 * overload invokes the module and rejects a null result with a NullPointerException. Every get()
 * repeats the whole chain, since nothing is cached.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.domain.interactor.FeedbackInteractor;
import com.priravik.priravik.feature.tickettypes.TicketTypesPresenter;
import com.priravik.priravik.feature.tickettypes.TicketTypesView;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class TicketTypesPresenterFactory implements Factory<TicketTypesPresenter> {
  private final TicketTypesModule module;

  private final Provider<FeedbackInteractor> feedbackInteractorProvider;

  private final Provider<TicketTypesView> ticketTypesViewProvider;

  public TicketTypesPresenterFactory(TicketTypesModule module,
      Provider<FeedbackInteractor> feedbackInteractorProvider,
      Provider<TicketTypesView> ticketTypesViewProvider) {
    this.module = module;
    this.feedbackInteractorProvider = feedbackInteractorProvider;
    this.ticketTypesViewProvider = ticketTypesViewProvider;
  }

  @Override
  public TicketTypesPresenter get() {
    return get(module, feedbackInteractorProvider, ticketTypesViewProvider);
  }

  public static TicketTypesPresenter get(
      TicketTypesModule instance,
      Provider<FeedbackInteractor> feedbackInteractorProvider,
      Provider<TicketTypesView> ticketTypesViewProvider) {
    // The feedback interactor is resolved before the view. A failure in the first provider leaves
    // the view provider uncalled.
    return get(instance, feedbackInteractorProvider.get(), ticketTypesViewProvider.get());
  }

  public static TicketTypesPresenterFactory create(
      TicketTypesModule module,
      Provider<FeedbackInteractor> feedbackInteractorProvider,
      Provider<TicketTypesView> ticketTypesViewProvider) {
    // Does the same as the constructor, returning a fresh factory per call.
    return new TicketTypesPresenterFactory(module, feedbackInteractorProvider, ticketTypesViewProvider);
  }

  public static TicketTypesPresenter get(TicketTypesModule instance, FeedbackInteractor feedbackInteractor, TicketTypesView view) {
    // A null presenter from the module throws a NullPointerException with this message instead of
    // being returned.
    return Preconditions.checkNotNull(
        instance.provideTicketTypesPresenter(feedbackInteractor, view),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
