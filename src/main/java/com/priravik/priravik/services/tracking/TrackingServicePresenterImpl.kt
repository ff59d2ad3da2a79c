/*
 * Connects the tracking service to trip, payment and navigation logic. When attach() finds a
 * signed-in user, it subscribes to trip updates, which onUpdatedTrips forwards to the view or
 * turns into an error, and detach() unsubscribes. The other methods pass cached reads, saves,
 * notification flags and order navigation straight to the interactors.
 */
package com.priravik.priravik.services.tracking

import android.os.Bundle
import com.priravik.priravik.domain.interactor.AuthInteractor
import com.priravik.priravik.domain.interactor.NavigateInteractor
import com.priravik.priravik.domain.interactor.PaymentsInteractor
import com.priravik.priravik.domain.interactor.TripsInteractor
import com.priravik.priravik.domain.interactor.TripsUpdatesListener
import com.priravik.priravik.feature.presenter.Presenter
import com.priravik.priravik.struct.status.Status
import kotlinx.coroutines.launch
import org.jetbrains.anko.coroutines.experimental.asReference

class TrackingServicePresenterImpl(
        private val authInteractor: AuthInteractor,
        val tripsInteractor: TripsInteractor,
        val navigateInteractor: NavigateInteractor,
        private val paymentsInteractor: PaymentsInteractor,
        trackingServiceView: TrackingServiceView
) : Presenter<TrackingServiceView>(trackingServiceView.asReference(), trackingServiceView), TripsUpdatesListener, TrackingServicePresenter {

    override fun getTrips(): List<Status>? {
       return tripsInteractor.getCachedTrips()
    }

    override fun saveTrips(trips: List<Status>?) {
        // A null list is ignored and nothing is saved.
        trips?.let {
            tripsInteractor.saveTrips(it, true)
        }
    }

    override fun attach() {
        // Without a signed-in user no listener is added, so no trip updates reach the view from
        // this presenter.
        if (authInteractor.isUserAuthorized) {
            tripsInteractor.addTripsUpdatesListener(this)
        }
    }

    override fun detach() {
        // Removal runs whether or not attach registered the listener.
        tripsInteractor.removeTripsUpdatesListener(this)
    }

    override fun onUpdatedTrips(trips: List<Status>?) {
        launch {
            val view = view()
            // A null list shows an error instead of trips.
            trips?.let { view.onTrips(it) } ?: view.showError()
        }
    }

    override fun openOrder(id: Long?, action: String?) {
        launch {
            // For example, openOrder(42, "rate") navigates to MAIN with ride_id=42 and rate=true;
            // a null argument leaves its entry out.
            val bundle = Bundle()

            id?.let { tripId ->
                bundle.putLong("ride_id", tripId)
            }

            action?.let { a ->
                bundle.putBoolean(a, true)
            }

            navigateInteractor.navigateTo("MAIN", bundle)
        }


    }

    override fun onOrdersUpdated() {
        paymentsInteractor.updatePaymentMethods()
    }

    override fun setFlag(tripId: Long, type: String) {
        // setFlag runs in a coroutine, while clearFlag removes the event directly in the caller.
        launch {
            tripsInteractor.notify(tripId, type)
        }
    }

    override fun clearFlag(tripId: Long, type: String) {
        tripsInteractor.removeNotifyEvent(tripId, type)
    }

}
