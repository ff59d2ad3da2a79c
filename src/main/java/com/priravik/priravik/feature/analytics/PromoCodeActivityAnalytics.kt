/*
 * Declares one callback for the screen being shown; the implementation answers it with a
 * parameterless pPromoCodeOpen event.
 */
package com.priravik.priravik.feature.analytics

import com.priravik.priravik.feature.analytics.core.IAnalytics

interface PromoCodeActivityAnalytics {

    fun screenShown()
}

class PromoCodeActivityAnalyticsImpl(private val analytics: IAnalytics) : PromoCodeActivityAnalytics {

    override fun screenShown() {
        analytics.trackEvent("pPromoCodeOpen")
    }
}
