/*
 * Connects the trips screen to the auth, trip, order and payment interactors, and skips most trip
 * work when the user is not authorized. Between startGettingTrips and stopGettingTrips the
 * presenter is registered as a trips-updates listener, and onUpdatedTrips passes pushed lists to
 * the view. updateTrips fetches on demand but shows its result only while the presenter is not
 * registered, leaving display to onUpdatedTrips otherwise.
 */
package com.priravik.priravik.feature.main.trips

import android.content.Context
import com.priravik.priravik.data.DataHelper
import com.priravik.priravik.domain.interactor.AuthInteractor
import com.priravik.priravik.domain.interactor.OrderInteractor
import com.priravik.priravik.domain.interactor.PaymentsInteractor
import com.priravik.priravik.domain.interactor.TripsInteractor
import com.priravik.priravik.domain.interactor.TripsUpdatesListener
import com.priravik.priravik.feature.presenter.Presenter
import com.priravik.priravik.struct.PaymentMethod
import com.priravik.priravik.struct.status.Status
import com.priravik.priravik.services.tracking.TrackingService
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.jetbrains.anko.coroutines.experimental.asReference

/** Every launch below runs in the view's scope. */
class TripsPresenterImpl(val context: Context,
                         val authInteractor: AuthInteractor,
                         private val paymentsInteractor: PaymentsInteractor,
                         val tripsInteractor: TripsInteractor,
                         val orderInteractor: OrderInteractor,
                         tripsView: TripsView) :
    Presenter<TripsView>(tripsView.asReference(), tripsView), TripsUpdatesListener, TripsPresenter {

    override fun getCurrentCityId(): Int = authInteractor.user.city.id

    /**
     * Unauthorized users get a new empty list, never the interactor's cache.
     */
    override fun getCachedTrips(): List<Status> =
        if (authInteractor.isUserAuthorized)
            tripsInteractor.getCachedTrips()
        else ArrayList()

    override fun startGettingTrips() {
        // Without authorization no listener is added, so onUpdatedTrips receives no interactor
        // updates.
        if (authInteractor.isUserAuthorized) {
            tripsInteractor.addTripsUpdatesListener(this)
        }
    }

    override fun stopGettingTrips() {
        // Removal runs regardless of authorization, so it also covers a user who signed out after
        // startGettingTrips.
        tripsInteractor.removeTripsUpdatesListener(this)
    }

    override fun updateTrips(force: Boolean) {
        launch {
            if (!authInteractor.isUserAuthorized) return@launch
            val trips = tripsInteractor.getTrips(force)
            // The fetch, forced or not, still happens; only showing it is skipped when the
            // listener path will deliver trips.
            if (tripsInteractor.hasListener(this@TripsPresenterImpl)) return@launch
            view().showTrips(trips)
        }
    }

    override fun deleteTrip(tripId: Long) {
        launch {
            // On failure only the progress indicator is hidden; onTripDeleted is reached only on
            // success.
            if (!tripsInteractor.deleteTrip(tripId)) {
                view().hideProgress()
                return@launch
            }

            view().onTripDeleted()
        }
    }

    override fun onUpdatedTrips(trips: List<Status>?) {
        launch {
            // A null list hides progress and leaves the trips already shown unchanged.
            if (trips != null) {
                // Tracking starts only for an authorized user who has trips left after
                // DataHelper.getActiveTrips.
                if (authInteractor.isUserAuthorized && !DataHelper.getActiveTrips(trips).isEmpty()) {
                    TrackingService.start(context)
                }
                view().showTrips(trips)
            } else
                view().hideProgress()

        }
    }

    /**
     * The launched Job is returned so the caller can wait on or cancel order creation.
     */
    override fun selectTrip(tripId: Long, repeat: Boolean): Job = launch {
        orderInteractor.createOrderFromTrip(tripId, repeat)
    }

    override fun getPaymentMethodById(id: Int?): PaymentMethod? {
        return paymentsInteractor.getPaymentMethodById(id)
    }
}
