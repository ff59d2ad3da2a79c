package com.priravik.priravik.domain.interactor

import com.priravik.priravik.api.Api
import com.priravik.priravik.api.WebSocketService
import com.priravik.priravik.cache.PictureCache
import com.priravik.priravik.data.AuthDataRepository
import com.priravik.priravik.data.ProfileUserData
import com.priravik.priravik.data.TripsRepository
import com.priravik.priravik.prefs2.Prefs
import com.priravik.priravik.struct.City
import com.priravik.priravik.struct.LoginResponse
import com.priravik.priravik.struct.User
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The AuthInteractor: signs the device in through Api.hello (with a phone and the code sent to it,
 * or as the rider the device is signed in as), keeps the answer with the server's settings in
 * AuthDataRepository and tells the observers.
 */
class AuthInteractorImpl(
    private val api: Api,
    private val tripsRepository: TripsRepository,
    private val authDataRepository: AuthDataRepository,
    webSocketService: WebSocketService,
    prefs: Prefs,
    pictureCache: PictureCache,
    private val feedbackInteractor: FeedbackInteractor,
    private val settingsInteractor: SettingsInteractor
) : AuthInteractor {

    private val observers = CopyOnWriteArraySet<AuthListener>()
    private var suggestedCity: City? = null

    override val isUserAuthorized: Boolean
        get() = authDataRepository.isLoggedIn

    override val authData: LoginResponse?
        get() = authDataRepository.loginResponse

    override val user: User
        get() = authDataRepository.user

    override fun addAuthObserver(listener: AuthListener, notifyWhenSubscription: Boolean) {
        observers.add(listener)
        if (notifyWhenSubscription) listener.onAuthData(authData)
    }

    override fun removeAuthObserver(listener: AuthListener) {
        observers.remove(listener)
    }

    /** Drops the login (AppConfig.reload drops the configuration), so the next auth asks again. */
    override fun resetAuthData(forgotUser: Boolean, clearCountries: Boolean) {
        authDataRepository.saveLoginResponse(null)
        if (forgotUser) {
            authDataRepository.saveUser(User())
            tripsRepository.deleteAllTrips()
        }
        if (clearCountries) authDataRepository.clearCountries()
        feedbackInteractor.clearTicketTypes()
        suggestedCity = null
        observers.forEach { it.onAuthData(null) }
    }

    /** The update offer of the login answer is shown once. */
    override fun updateMessageShowed() {
        authData?.updateUrl = null
    }

    override suspend fun suggestChangeCity(city: City, fromPoint: Boolean) {
        suggestedCity = city
        observers.forEach { it.onCitySuggested(city, fromPoint) }
    }

    override fun deepLinkHandled(action: String) {
        observers.forEach { it.onDeepLinkHandled(action) }
    }

    override fun resetSuggestedCity() {
        suggestedCity = null
    }

    override fun hasSuggestedCity(): Boolean = suggestedCity != null

    /** Without an id, to the suggested city. The job signs in again with the city. */
    override suspend fun changeCity(cityId: Int?): Job? {
        val city = authDataRepository.changeCity(cityId ?: suggestedCity?.id ?: return null) ?: return null
        suggestedCity = null
        return auth(User().apply { phone = user.phone; this.city = city }, "city")
    }

    /** Signs in with the account (by default the kept user); observers are told on the main thread. */
    override suspend fun auth(account: User?, reason: String?): Job? = GlobalScope.launch(Dispatchers.Main) {
        val response = api.hello(account ?: user, reason)
        if (response == null) {
            observers.forEach { it.onAuthError() }
            return@launch
        }
        settingsInteractor.getSettings()?.let {
            response.tariffs = it.tariffs
            response.likeReasons = it.likeReasons
            response.dislikeReasons = it.dislikeReasons
        }
        val cityId = user.cityId
        authDataRepository.saveLoginResponse(response)
        response.user?.city?.takeIf { it.id != cityId }?.let { city ->
            feedbackInteractor.clearTicketTypes()
            observers.forEach { it.onCityChanged(city) }
        }
        observers.forEach { it.onAuthData(response) }
    }

    override fun saveUser(account: User) {
        authDataRepository.saveUser(account)
    }

    override suspend fun saveProfile(profile: ProfileUserData) = api.saveProfile(profile)
}
