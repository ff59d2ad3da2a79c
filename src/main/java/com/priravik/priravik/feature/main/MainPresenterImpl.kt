/*
 * Coordinates the app's main screen: it tracks active trips, keeps the user's city current, turns
 * deep links into order choices or navigation, and records the install referrer. Trip updates come
 * in through the TripsUpdatesListener callback, which is registered in resume and removed in
 * pause, so the active-trip count only refreshes while the screen is in the foreground. Navigation
 * is a two-step handoff: openTripDetails and the "sberbank" deep link store a Bundle under the
 * "MAIN" key, and handleNavigation later consumes it. Most view calls run inside launch, so they
 * happen asynchronously after the calling method returns.
 */
package com.priravik.priravik.feature.main

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.android.installreferrer.api.ReferrerDetails
import com.priravik.priravik.data.DataHelper
import com.priravik.priravik.domain.interactor.AnalyticsInteractor
import com.priravik.priravik.domain.interactor.AuthInteractor
import com.priravik.priravik.domain.interactor.CityInteractor
import com.priravik.priravik.domain.interactor.NavigateInteractor
import com.priravik.priravik.domain.interactor.OrderInteractor
import com.priravik.priravik.domain.interactor.PaymentsInteractor
import com.priravik.priravik.domain.interactor.TripsInteractor
import com.priravik.priravik.domain.interactor.TripsUpdatesListener
import com.priravik.priravik.feature.presenter.Presenter
import com.priravik.priravik.struct.PaymentMethod
import com.priravik.priravik.struct.status.Status
import com.priravik.priravik.prefs.AppConfig
import com.priravik.priravik.services.tracking.TrackingService
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.jetbrains.anko.coroutines.experimental.asReference

class MainPresenterImpl constructor(val context: Context, val authInteractor: AuthInteractor,
                                    val orderInteractor: OrderInteractor,
                                    val cityInteractor: CityInteractor,
                                    val tripsInteractor: TripsInteractor,
                                    val navigateInteractor: NavigateInteractor,
                                    val paymentsInteractor : PaymentsInteractor,
                                    val analyticsInteractor: AnalyticsInteractor,
                                    mainView: MainView)
    : Presenter<MainView>(mainView.asReference(), mainView), MainPresenter, TripsUpdatesListener {

    /**
     * Pairs with pause, so the listener set up here is removed when the screen leaves the
     * foreground.
     */
    override fun resume() = startListenTripsChanges()

    override fun pause() = stopListenTripsChanges()

    override fun refreshData() {
        updateCity()
        paymentsInteractor.updatePaymentMethods()
    }

    override fun onIntentHandled() = handleNavigation()

    /**
     * Only stores the trip id under "MAIN"; nothing opens until handleNavigation reads and clears
     * it.
     */
    override fun openTripDetails(tripId : Long) {
        val params = Bundle()
        params.putLong("ride_id", tripId)
        navigateInteractor.putNavigationParams("MAIN", params)
    }

    override fun detectCity() {
        launch {
            authInteractor.changeCity(null)
        }

    }

    override fun startListenTripsChanges() {
        // The listener is added only for an authorized user, but the coroutine below always runs.
        // A signed-out user therefore gets a count from an empty list, which resets the shown
        // badge.
        if(authInteractor.isUserAuthorized){
            tripsInteractor.addTripsUpdatesListener(this, false)
        }

        launch {
            val trips = if(authInteractor.isUserAuthorized) {
                        tripsInteractor.getTrips(false)
                } else emptyList<Status>()
            notifyCountActiveTrips(trips)
        }
    }

    override fun stopListenTripsChanges() {
        // Called without an authorization check, so it also runs for a listener that was never
        // added.
        tripsInteractor.removeTripsUpdatesListener(this)
    }

    override fun onUpdatedTrips(trips: List<Status>?) {
        // The count uses the list with null replaced by empty, while getActiveTrips receives the
        // nullable list as it arrived.
        notifyCountActiveTrips(trips.orEmpty())
        val activeTrips = DataHelper.getActiveTrips(trips)
        // Tracking starts when at least one trip is active. Nothing in this class stops it when
        // the list empties.
        if(activeTrips.isNotEmpty()){
            TrackingService.start(context)
        }
    }

    private fun notifyCountActiveTrips(trips: List<Status>) {
        launch {
            view().showActiveTripsCount(DataHelper.countActiveRides(trips))
        }
    }


    /**
     * The referrer is requested only while none has been saved.
     */
    override fun isNeedToHandleReferrer() = !analyticsInteractor.hasInstallReferrer()

    override fun handleInstallReferrer(responseCode: Int, referrerResponse: ReferrerDetails?) {
        launch {
            // A null details object is dropped, and responseCode is then not stored either.
            referrerResponse?.let {
                analyticsInteractor.saveInstallReferrer(responseCode, referrerResponse)
            }
        }
    }

    override suspend fun hasActiveOrders(includePreliminary: Boolean): Boolean {
        // A signed-out user gets false without any trip fetch. includePreliminary widens the check
        // to preliminary rides through a different DataHelper filter.
        return if (authInteractor.isUserAuthorized) {
            if(includePreliminary){
                DataHelper.getActiveAndPreliminaryRides(tripsInteractor.getTrips(false)).isNotEmpty()
            } else {
                DataHelper.getActiveTrips(tripsInteractor.getTrips(false)).isNotEmpty()
            }
        } else {
            false
        }
    }

    override fun updateCity() {

        launch {
            val cachedCity = authInteractor.user.getCity()
            // With no authData the default id is 0. A cached city with any other id then reaches
            // the third branch with id 0.
            val defaultCityId = authInteractor.authData?.cityId ?: 0
            val needCityChange = authInteractor.authData?.needSelectCity?:false
            // Branch order matters: needSelectCity wins even when a valid city is cached. The
            // first two branches return early, so only the third branch, or no match, reaches the
            // display code below. Example: cached id 5 and default 7 looks up city 7, suggests it
            // if found, then still shows the current city.
            when {
                needCityChange -> {
                    view().showSelectCityDialog()
                    return@launch
                }
                // No city, or a city id of -1, marks a cached city that was never resolved.
                cachedCity == null || cachedCity.getId() == -1 -> {
                    // если приложению не удалось определить геолокацию, показываем диалог
                    // для выбора города. Но до этого нам необходимо получить дефолтный город
                    if (defaultCityId == 0) {
                        view().showSelectCityDialog()
                    } else {
                        authInteractor.changeCity(defaultCityId)
                    }
                    return@launch
                }
                defaultCityId != cachedCity.getId() -> {
                    val city = cityInteractor.findCityById(defaultCityId)
                    if(city != null) {
                        authInteractor.suggestChangeCity(city)
                    }
                }
            }
            // A null current city ends the update without touching location or view.
            val currentCity = cityInteractor.getCurrentCity() ?: return@launch
            cityInteractor.changeUserLocation(currentCity)

            view().showCity(currentCity)
        }
    }

    override fun handleNavigation() {
        val navigationParams = navigateInteractor.getExtras("MAIN")

        if (navigationParams != null) {
            // The extras are removed before the coroutine starts, so a repeated call cannot
            // navigate to the same trip twice.
            navigateInteractor.removeExtras("MAIN")
            launch {
                view().prepareForNavigation()
                // A missing "ride_id" yields the -1 default, so the view is prepared but no trip
                // screen opens.
                val tripId = navigationParams.getLong("ride_id", -1L)
                if(tripId != -1L) {
                    navigateInteractor.navigateTo("TRIP_DETAILS", navigationParams)
                }
            }
        }
    }

    /**
     * The return value means the action was recognized. "login" is accepted with no further work.
     */
    override fun handleDeepLinkAction(action: String, uri : Uri) : Boolean {
        if("login" == action) {
            return true
        } else if("tariff" == action || "payment" == action) {
            val id: Int? = try {
                // A missing id gives null and a non-numeric id is caught. Both leave id null, so
                // the branch falls through to return false. Example: "id=abc" returns false.
                uri.getQueryParameter("id")?.toInt()
            } catch (nfe: NumberFormatException) {
                null
            }
            if (id != null) {
                if ("tariff" == action) {
                    orderInteractor.selectTariff(AppConfig.fromTariffId(id), null)
                } else {
                    orderInteractor.selectPayment(PaymentMethod.fromId(id))
                }
                launch {
                    view().openOrderTab()
                    authInteractor.deepLinkHandled(action)
                }

                return true
            }
        } else if("time" == action) {
            launch {
                view().openOrderTab()
                authInteractor.deepLinkHandled(action)
            }
            return true
        } else if("sberbank" == action) {
            // Unlike tariff/payment, this branch returns true even when the id is missing or
            // invalid. In that case nothing is stored.
            val paymentId: Long? = try {
                uri.getQueryParameter("id")?.toLong()
            } catch (nfe: NumberFormatException) {
                null
            }
            if (paymentId != null) {
                val params = Bundle()
                // The payment id is stored as "ride_id", so handleNavigation opens TRIP_DETAILS
                // with the "sberbank" flag in the same bundle.
                params.putLong("ride_id", paymentId)
                params.putBoolean("sberbank", true)
                navigateInteractor.putNavigationParams("MAIN", params)
            }
            return true
        }

        return false
    }

    override fun canCloseApp(): Boolean {
        val order = orderInteractor.getOrder()
        // Leaving the app is allowed only while the current order has no modifications.
        return !order.isModified()
    }

    override suspend fun createOrderFromTrip(tripId: Long, repeat: Boolean) {
        return orderInteractor.createOrderFromTrip(tripId, repeat)
    }

    override fun createOrderFromDeepLink(deepLink: Uri, fromGoogle: Boolean) : Job{
        // The Job is returned so the caller can wait for or cancel it. deepLinkHandled("order")
        // runs only after the order creation call returns inside the same coroutine.
        return launch {
            orderInteractor.createOrderFromDeepLink(context, deepLink, fromGoogle)
            authInteractor.deepLinkHandled("order")
        }
    }

    override fun createOrderFromIntent(intent: Intent) : Job {
        return launch {
            orderInteractor.createOrderFromIntent(intent)
            authInteractor.deepLinkHandled("order")
        }
    }
}
