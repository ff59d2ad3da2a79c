/*
 * Presenter for the trip screen that passes trip saves, refreshes and notification calls to the
 * trips interactor and changes the signed-in user's city when a trip belongs to another one. Most
 * methods start a coroutine with launch and wait for the view with awaitView before updating it.
 * Both city-changing paths follow the same order: show progress, start changeCity, wait for its
 * job to finish, read authData, then report an error or continue. Ticket lookup picks one of three
 * view states based on how many tickets come back.
 */
package com.priravik.priravik.feature.trip

import android.os.Bundle
import com.priravik.priravik.api.WebSocketService
import com.priravik.priravik.domain.interactor.AuthInteractor
import com.priravik.priravik.domain.interactor.FeedbackInteractor
import com.priravik.priravik.domain.interactor.NavigateInteractor
import com.priravik.priravik.domain.interactor.TripsInteractor
import com.priravik.priravik.feature.presenter.Presenter
import com.priravik.priravik.struct.status.Status
import kotlinx.coroutines.launch
import org.jetbrains.anko.coroutines.experimental.asReference

class TripPresenterImpl(
    val tripsInteractor: TripsInteractor,
    val navigateInteractor: NavigateInteractor,
    val webSocketService: WebSocketService,
    val authInteractor: AuthInteractor,
    val feedbackInteractor: FeedbackInteractor,
    tripView: TripView
) : Presenter<TripView>(tripView.asReference(), tripView), TripPresenter {

    /**
     * Read once when the presenter is built; editTrip and backToCity compare later city IDs
     * against this starting city.
     */
    val authCity = authInteractor.user.city

    override fun tripsUpdating(): Boolean {
        // Counts as updating only while the socket is connected and something listens to the trips'
        // updates.
        return webSocketService.isConnected && tripsInteractor.getTripsUpdatesObserverCount() != 0
    }

    override fun getNavigateExtras(): Bundle? {
        // The "TRIP_DETAILS" key is shared with removeNavigateExtras, so these extras stay
        // readable until that method clears them.
        return navigateInteractor.getExtras("TRIP_DETAILS")
    }

    override fun removeNavigateExtras() {
        navigateInteractor.removeExtras("TRIP_DETAILS")
    }

    override fun save(trip: Status) {
        // A single trip is wrapped in a list because saveTrips takes a list.
        tripsInteractor.saveTrips(listOf(trip), true)
    }

    override fun refresh(tripId: Long) {
        // The returned trip is discarded here and only the interactor's fetch is triggered.
        launch { tripsInteractor.getTrip(tripId, true) }
    }

    override fun editTrip(trip: Status) {
        launch {
            // If the trip's cityId is 2 and the starting city is 1, the user's city is switched
            // first; if the IDs match, the screen closes at once.
            if (trip.cityId != authCity.id) {
                awaitView().setProgress(true)

                val job = authInteractor.changeCity(trip.cityId)
                // authData is read only once the job has finished, so it holds the result of the
                // city change.
                job?.invokeOnCompletion {
                    val response = authInteractor.authData
                    // The completion handler runs outside the coroutine, so continue on the presenter's scope
                    scope.launch {
                        awaitView().setProgress(false)
                        if (response != null) {
                            if (!response.success) {
                                awaitView().showError()
                            } else {
                                awaitView().close()
                            }
                        }
                    }
                }
            } else {
                awaitView().close()
            }
        }
    }

    override fun backToCity(trip: Status) {
        launch {
            val currentCity = authInteractor.user.city
            // The current city is read fresh because it may differ from the one captured at
            // construction; a mismatch means the city must be switched back.
            if (currentCity.id != authCity.id) {
                awaitView().setProgress(true)

                val job = authInteractor.changeCity(authCity.id)
                job?.invokeOnCompletion {
                    val response = authInteractor.authData
                    scope.launch {
                        awaitView().setProgress(false)
                        if (response != null) {
                            if (!response.success) {
                                awaitView().showError()
                            } else {
                                awaitView().setBackToCity(true)
                            }
                        }
                    }
                }
            } else {
                awaitView().setBackToCity(true)
            }
        }
    }

    override fun notify(tripId: Long, type: String) {
        launch {
            tripsInteractor.notify(tripId, type)
        }
    }

    override fun removeNotifyEvent(tripId: Long, type: String) {
        tripsInteractor.removeNotifyEvent(tripId, type)
    }

    override fun createTicketOrOpenExists(tripId: Long) {
        launch {
            awaitView().setProgress(true)

            val tickets = feedbackInteractor.getTickets(tripId)
            // A null list and an empty list both count as having no tickets.
            if (tickets.isNullOrEmpty()) {
                awaitView().showNoTickets()
            } else {
                // Exactly one ticket opens that ticket directly, while two or more show the list.
                if (tickets.size != 1) {
                    awaitView().showTickets()
                } else {
                    awaitView().showTicket(tickets.first())
                }
            }

            // Progress is cleared after whichever of the three views was shown.
            awaitView().setProgress(false)
        }
    }
}
