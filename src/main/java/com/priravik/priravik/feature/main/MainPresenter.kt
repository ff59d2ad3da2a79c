package com.priravik.priravik.feature.main

import android.content.Intent
import android.net.Uri
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.ReferrerDetails
import kotlinx.coroutines.Job

interface MainPresenter {

    /** The screen is shown: the trips badge follows the trips. */
    fun resume()

    fun pause()

    /** The login answer came: the city is checked and the payment methods loaded. */
    fun refreshData()

    /** The intent's link and trip were taken: the kept trip details open. */
    fun onIntentHandled()

    fun openTripDetails(tripId: Long)

    /** Moves the user to the suggested city. */
    fun detectCity()

    fun startListenTripsChanges()

    fun stopListenTripsChanges()

    fun isNeedToHandleReferrer(): Boolean

    /** Without arguments: no referrer could be had. */
    fun handleInstallReferrer(responseCode: Int = InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE,
                              referrerResponse: ReferrerDetails? = null)

    suspend fun hasActiveOrders(includePreliminary: Boolean): Boolean

    fun updateCity()

    fun handleNavigation()

    /** True when the action was handled. */
    fun handleDeepLinkAction(action: String, uri: Uri): Boolean

    fun canCloseApp(): Boolean

    suspend fun createOrderFromTrip(tripId: Long, repeat: Boolean)

    fun createOrderFromDeepLink(deepLink: Uri, fromGoogle: Boolean = false): Job

    fun createOrderFromIntent(intent: Intent): Job
}
