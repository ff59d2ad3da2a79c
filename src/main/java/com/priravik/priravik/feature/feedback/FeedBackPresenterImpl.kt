/*
 * Presenter that fetches feedback tickets and ticket types from the interactor inside coroutines
 * and passes each result to the view obtained through awaitView. Lookups by id fetch the whole
 * list again and pick the match.
 */
package com.priravik.priravik.feature.feedback

import com.priravik.priravik.domain.interactor.FeedbackInteractor
import com.priravik.priravik.feature.presenter.Presenter
import kotlinx.coroutines.launch
import org.jetbrains.anko.coroutines.experimental.asReference

class FeedBackPresenterImpl constructor(
        private val feedbackInteractor: FeedbackInteractor,
        view: FeedBackView
) : Presenter<FeedBackView>(view.asReference(), view), FeedBackPresenter {

    override fun loadTickets(tripId: Long?) {
        launch {
            // A null ticket list reports an error and ends the coroutine, so showTickets is never
            // reached.
            val tickets = feedbackInteractor.getTickets(tripId) ?: run {
                awaitView().onError()
                return@launch
            }
            awaitView().showTickets(tickets)
        }
    }

    override fun openTicketType(typeId: String) {
        launch {
            val types = feedbackInteractor.getTicketTypes()
            val type = types?.find { it.key == typeId }
            awaitView().showTicketType(type)
        }
    }

    override fun openTicket(ticketId: Long) {
        launch {
            val tickets = feedbackInteractor.getTickets()
            // When no ticket matches, null is still passed to the view.
            val ticket = tickets?.find { it.id == ticketId }
            awaitView().showTicket(ticket)
        }
    }
}
