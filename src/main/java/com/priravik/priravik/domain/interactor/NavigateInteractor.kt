package com.priravik.priravik.domain.interactor

import android.os.Bundle

/** Opens the app's main screens by name ("MAIN", "LOGIN", "TRIP_DETAILS") and keeps their extras. */
interface NavigateInteractor {

    fun navigateTo(screen: String, extras: Bundle?)

    fun getExtras(screen: String): Bundle?

    /** Keeps the extras for the screen; null drops them. */
    fun putNavigationParams(screen: String, extras: Bundle?)

    fun removeExtras(screen: String)
}
