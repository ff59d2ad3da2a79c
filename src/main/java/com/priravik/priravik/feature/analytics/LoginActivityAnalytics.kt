/*
 * Declares one callback for the screen being shown; the implementation answers it with a
 * parameterless pLoginOpen event.
 */
package com.priravik.priravik.feature.analytics

import com.priravik.priravik.feature.analytics.core.IAnalytics

interface LoginActivityAnalytics {

    fun screenShown()
}

class LoginActivityAnalyticsImpl(private val analytics: IAnalytics) : LoginActivityAnalytics {

    override fun screenShown() {
        analytics.trackEvent("pLoginOpen")
    }
}
