/*
 * Turns AuthInteractor's sign-in events into AuthView calls and runs this view's own sign-in,
 * city, start-address and start-trip requests. The waiting flag links a request to its answer.
 * login, changeCity and onCityChanged set it. The first non-null answer in onAuthData, or an
 * onAuthError, clears it and reports the result. Every view call is made inside launch, so it runs
 * in the presenter's coroutine scope.
 */
package com.priravik.priravik.feature.auth

import android.os.Bundle
import com.priravik.priravik.domain.interactor.AuthInteractor
import com.priravik.priravik.domain.interactor.AuthListener
import com.priravik.priravik.domain.interactor.CityInteractor
import com.priravik.priravik.domain.interactor.NavigateInteractor
import com.priravik.priravik.domain.interactor.OrderInteractor
import com.priravik.priravik.domain.interactor.PaymentsInteractor
import com.priravik.priravik.domain.interactor.TripsInteractor
import com.priravik.priravik.exceptions.AuthException
import com.priravik.priravik.feature.main.address.AddressInteractor
import com.priravik.priravik.feature.presenter.Presenter
import com.priravik.priravik.struct.City
import com.priravik.priravik.struct.LoginResponse
import com.priravik.priravik.struct.RoutePointResponse
import com.priravik.priravik.struct.User
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.jetbrains.anko.coroutines.experimental.asReference

/**
 * Listens to the sign-in for its view while the view's scope lives: every login answer goes to
 * onAuthData; a sign-in the view waits for (its own login or city change, or a city change made
 * elsewhere) ends in onAuth when signed in, onError(AuthException) when not, onError(null) when
 * the server did not answer.
 */
class AuthPresenterImpl(
    private val authInteractor: AuthInteractor,
    tripsInteractor: TripsInteractor,
    private val orderInteractor: OrderInteractor,
    private val cityInteractor: CityInteractor,
    private val navigateInteractor: NavigateInteractor,
    paymentsInteractor: PaymentsInteractor,
    addressInteractor: AddressInteractor,
    view: AuthView
) : Presenter<AuthView>(view.asReference(), view), AuthPresenter, AuthListener {

    /**
     * True from the start of a sign-in this view waits for until its result is reported; login
     * reads it so a repeated tap does not start a second auth.
     */
    private var waiting = false

    init {
        authInteractor.addAuthObserver(this, true)
        // Removal is tied to the scope's Job finishing, so the interactor stops calling this
        // presenter once the view's scope ends; with no Job in the context nothing is removed.
        coroutineContext[Job]?.invokeOnCompletion { authInteractor.removeAuthObserver(this) }
    }

    override fun isUserAuthorized() = authInteractor.isUserAuthorized

    override fun getCredentials() = authInteractor.user

    /** A sign-in still waited for is not started again. */
    override fun login(user: User?, reason: String?) {
        if (waiting) return
        waiting = true
        // The auth result is not read here; it comes back through onAuthData or onAuthError.
        launch { authInteractor.auth(user, reason) }
    }

    override fun changeCity(cityId: Int) {
        // Unlike login, this does not check waiting, so a city change always starts.
        waiting = true
        launch {
            // A null result is reported at once through onAuthError, which also clears waiting;
            // any other result arrives through onAuthData.
            if (authInteractor.changeCity(cityId) == null) onAuthError()
        }
    }

    override fun reset(forgotUser: Boolean) = authInteractor.resetAuthData(forgotUser, false)

    override fun getCurrentCity(): City? = authInteractor.user.city

    override fun setAddress(address: RoutePointResponse) {
        val points = orderInteractor.getOrder().routePoints
        // The address replaces the first route point, or becomes the only point of an empty route;
        // for example [A, B] becomes [address, B].
        if (points.isEmpty()) points.add(address) else points[0] = address
        // The city check runs after the route is already updated, so the order does not wait on
        // it.
        launch { cityInteractor.checkAddress(address) }
    }

    override fun declineCitySuggest() = authInteractor.resetSuggestedCity()

    /** Kept as the main screen's navigation, which opens the trip's details. */
    override fun setStartId(startId: Long) =
        navigateInteractor.putNavigationParams("MAIN", Bundle().apply { putLong("ride_id", startId) })

    override fun onAuthData(loginResponse: LoginResponse?) {
        launch {
            val view = view()
            // Every answer, null included, reaches the view before the waiting check.
            view.onAuthData(loginResponse)
            // A null answer does not end the wait; a real one settles it, so while waiting,
            // authorized=false gives onError(AuthException(response)).
            if (waiting && loginResponse != null) {
                waiting = false
                if (loginResponse.authorized) view.onAuth() else view.onError(AuthException(loginResponse))
            }
            val message = loginResponse?.message
            val link = loginResponse?.updateUrl
            // The offer needs both a non-empty message and a non-empty link; updateMessageShowed
            // runs only when the view reports that it showed it.
            if (!message.isNullOrEmpty() && !link.isNullOrEmpty() && view.showUpdateMessage(message, link))
                authInteractor.updateMessageShowed()
        }
    }

    override fun onAuthError() {
        // Clearing waiting lets the next login start.
        waiting = false
        launch { view().onError(null) }
    }

    override fun onCityChanged(city: City) {
        // A city change made elsewhere makes the next login answer count as the one this view
        // waits for.
        waiting = true
    }

    override fun onCitySuggested(city: City, fromPoint: Boolean) {
        launch { view().suggestCity(city, fromPoint) }
    }

    override fun onDeepLinkHandled(action: String) {
        launch { view().onDeepLinkHandled(action) }
    }
}
