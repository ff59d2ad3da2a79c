package com.priravik.priravik.feature.main

/**
 * Callbacks to the main screen; screen is passed through as given.
 */
interface MainCallbacks {

    /**
     * Открыть экран авторизации
     */
    fun authClick(screen: String)
}
