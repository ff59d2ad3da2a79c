/*
 * Declares the authorization contract: listeners register for auth changes, and operations cover
 * authorizing, resetting auth data, saving the user and profile, and suggesting or changing the
 * city, with suspend calls returning a Job or the server reply.
 */
package com.priravik.priravik.domain.interactor

import com.priravik.priravik.data.ProfileUserData
import com.priravik.priravik.struct.City
import com.priravik.priravik.struct.LoginResponse
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.struct.User
import kotlinx.coroutines.Job

interface AuthInteractor {
    fun addAuthObserver(listener: AuthListener, notifyWhenSubscription: Boolean)

    fun removeAuthObserver(listener: AuthListener)

    val isUserAuthorized: Boolean

    /**
     * Both flags must be given, so each caller states whether forgotUser and clearCountries apply.
     */
    fun resetAuthData(forgotUser: Boolean, clearCountries: Boolean)

    val authData: LoginResponse?

    fun updateMessageShowed()

    suspend fun suggestChangeCity(city: City, fromPoint: Boolean = false)

    fun deepLinkHandled(action: String)

    fun resetSuggestedCity()

    fun hasSuggestedCity(): Boolean

    suspend fun changeCity(cityId: Int?): Job?

    suspend fun auth(account: User? = null, reason: String? = "auto"): Job?

    fun saveUser(account: User)

    /** Sends the profile to the server; null when it did not answer. */
    suspend fun saveProfile(profile: ProfileUserData): SuccessMessageResponse?

    val user: User
}
