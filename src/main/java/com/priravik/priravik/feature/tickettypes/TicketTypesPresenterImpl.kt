/*
 * Loads ticket types through the feedback interactor in a coroutine, showing progress first, then
 * either the list or an error on the view.
 */
package com.priravik.priravik.feature.tickettypes

import com.priravik.priravik.domain.interactor.FeedbackInteractor
import com.priravik.priravik.feature.presenter.Presenter
import kotlinx.coroutines.launch
import org.jetbrains.anko.coroutines.experimental.asReference

class TicketTypesPresenterImpl(
    val feedbackInteractor: FeedbackInteractor,
    ticketTypesView: TicketTypesView
) : Presenter<TicketTypesView>(ticketTypesView.asReference(), ticketTypesView), TicketTypesPresenter {

    override fun loadTicketTypes() {
        launch {
            awaitView().showProgress()

            val types = feedbackInteractor.getTicketTypes()

            // A null result is treated as failure: the error is shown and the list step is
            // skipped.
            if (types == null) {
                awaitView().showError()
                return@launch
            }

            awaitView().showTicketTypes(types)
        }
    }

}
