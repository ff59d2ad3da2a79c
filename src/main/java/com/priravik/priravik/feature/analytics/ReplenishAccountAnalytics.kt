/*
 * Declares one callback for the screen being shown; the implementation answers it with a
 * parameterless pPaymentAccountOpen event.
 */
package com.priravik.priravik.feature.analytics

import com.priravik.priravik.feature.analytics.core.IAnalytics

interface ReplenishAccountAnalytics {

    fun screenShown()
}

class ReplenishAccountAnalyticsImpl(private val analytics: IAnalytics) : ReplenishAccountAnalytics {

    override fun screenShown() {
        analytics.trackEvent("pPaymentAccountOpen")
    }
}
