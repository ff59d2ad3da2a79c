package com.priravik.priravik.feature.auth

import com.priravik.priravik.struct.City
import com.priravik.priravik.struct.RoutePointResponse
import com.priravik.priravik.struct.User

/** The sign-in as the base screens and services run it for their AuthView. */
interface AuthPresenter {

    fun isUserAuthorized(): Boolean

    /** The account signed in last, to sign in with again. */
    fun getCredentials(): User

    /** Signs in; the view hears onAuth, or onError (an AuthException when not signed in). */
    fun login(user: User?, reason: String?)

    /** Signs in again in the city; the view hears onAuth or onError. */
    fun changeCity(cityId: Int)

    /** Drops the login; forgotUser drops the account too. */
    fun reset(forgotUser: Boolean)

    fun getCurrentCity(): City?

    /** The address becomes the order's start; a city it lies in is suggested. */
    fun setAddress(address: RoutePointResponse)

    fun declineCitySuggest()

    /** The trip the app was started for: the main screen opens its details. */
    fun setStartId(startId: Long)
}
