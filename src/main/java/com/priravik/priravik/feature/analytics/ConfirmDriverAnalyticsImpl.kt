/*
 * Sends one fixed event with no parameters for each of the two callbacks, and keeps no state
 * between calls.
 */
package com.priravik.priravik.feature.analytics

import com.priravik.priravik.feature.analytics.core.IAnalytics

class ConfirmDriverAnalyticsImpl constructor(
    private val analytics: IAnalytics
) : ConfirmDriverAnalytics {

    override fun onScreenShown() {
        analytics.trackEvent("pDriverArrived")
    }

    override fun onGoesOutClicked() {
        analytics.trackEvent("bGoesOut")
    }
}
