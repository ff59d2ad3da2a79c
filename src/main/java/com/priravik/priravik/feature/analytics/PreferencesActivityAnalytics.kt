/*
 * Declares one callback for the screen being shown; the implementation answers it with a
 * parameterless pPreferencesOpen event.
 */
package com.priravik.priravik.feature.analytics

import com.priravik.priravik.feature.analytics.core.IAnalytics

interface PreferencesActivityAnalytics {

    fun screenShown()
}

class PreferencesActivityAnalyticsImpl(private val analytics: IAnalytics) : PreferencesActivityAnalytics {

    override fun screenShown() {
        analytics.trackEvent("pPreferencesOpen")
    }
}
