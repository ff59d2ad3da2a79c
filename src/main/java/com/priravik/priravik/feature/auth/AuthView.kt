package com.priravik.priravik.feature.auth

import com.priravik.priravik.feature.presenter.BaseView
import com.priravik.priravik.struct.City
import com.priravik.priravik.struct.LoginResponse

/**
 * A screen or service told of the sign-in: onAuth once a sign-in it waits for (its own, or a city
 * change) went through, onAuthData with every login answer, onError when signing in failed.
 */
interface AuthView : BaseView {

    fun onAuth() {}

    fun onAuthData(loginResponse: LoginResponse?) {}

    fun suggestCity(city: City, fromPoint: Boolean) {}

    /** A link's action (an order, a tariff, a payment...) is done. */
    fun onDeepLinkHandled(action: String) {}

    /** True when the update offer was shown, so it is not offered again. */
    fun showUpdateMessage(message: String, link: String): Boolean = false
}
