package com.priravik.priravik.domain.interactor

import com.priravik.priravik.struct.City
import com.priravik.priravik.struct.LoginResponse

/** Told by AuthInteractor, on the main thread. */
interface AuthListener {

    /** The server's login answer (also after a city change), or null once the login was reset. */
    fun onAuthData(loginResponse: LoginResponse?)

    /** Signing in got no answer from the server. */
    fun onAuthError()

    fun onCityChanged(city: City)

    fun onCitySuggested(city: City, fromPoint: Boolean)

    fun onDeepLinkHandled(action: String)
}
