/*
 * Presenter for a ticket screen that loads the ticket's messages and a bound trip, and sends new
 * messages. The loading and sending methods each launch a coroutine and push their results to the
 * view. The ticket property must be set first, because messages are fetched by its tripId and sent
 * with its tripId and cityId.
 */
package com.priravik.priravik.feature.ticket

import com.priravik.priravik.api.Api
import com.priravik.priravik.domain.interactor.AuthInteractor
import com.priravik.priravik.domain.interactor.TripsInteractor
import com.priravik.priravik.feature.presenter.Presenter
import com.priravik.priravik.struct.Ticket
import com.priravik.priravik.struct.TicketMessageGSon
import kotlinx.coroutines.launch
import org.jetbrains.anko.coroutines.experimental.asReference

/** Launched work runs in the view's scope. */
class TicketPresenterImpl(val serverApi: Api,
                                    val authInteractor: AuthInteractor,
                                    val tripsInteractor: TripsInteractor,
                                    ticketView: TicketView)
    : Presenter<TicketView>(ticketView.asReference(), ticketView), TicketPresenter {

    override var ticket: Ticket? = null

    override fun getCityId(): Int {
        return authInteractor.user.city.id
    }

    override fun ticketClosed(): Boolean {
        // A null ticket counts as open, since null == true is false.
        return ticket?.isClosed() == true
    }

    override fun loadTicketMessages() {
        launch {
            if (authInteractor.isUserAuthorized) {
                // A missing ticket, a null tripId or a null server reply each end the coroutine
                // quietly, so the view stays unchanged.
                val messages = serverApi
                        .getTicketMessages((ticket ?: return@launch)
                                .tripId ?: return@launch) ?: return@launch

                view().showMessages(messages)
            }
        }
    }

    override fun loadBoundTrip(tripId: Long) {
        launch {
            // The no-trip marker skips the lookup, and a trip that isn't found also leaves the
            // view alone.
            if (tripId != -1L) {
                val trip = tripsInteractor.getTrip(tripId) ?: return@launch

                view().showTrip(trip)
            }
        }
    }

    override fun sendMessage(message: String, tripId: Long?) {
        launch {
            view().setLoading(true)

            val msg = TicketMessageGSon()
            msg.tripId = ticket?.tripId
            msg.cityId = ticket?.cityId
            msg.message = message
            // -1 means no bound trip
            msg.boundTripId = if (tripId != -1L) tripId else null

            val result = serverApi.sendMessage(msg)
            // A null reply counts as a failed send.
            if (result == null) {
                view().showError()

            } else {
                view().showMessage(result)
            }

            // Runs after either branch, so the loading state is cleared on failure as well as
            // success.
            view().setLoading(false)
        }
    }
}
