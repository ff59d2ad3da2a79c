/*
 * Declares two analytics callbacks: one for the screen being shown and one for a button press.
 */
package com.priravik.priravik.feature.analytics

interface ConfirmDriverAnalytics {
    fun onScreenShown()
    fun onGoesOutClicked()
}
