/*
 * Records events in Crashlytics: the name-only and single-parameter overloads forward into the map
 * overload, which writes just the event name to the Crashlytics log and swallows any Throwable the
 * logger raises.
 */
package com.priravik.priravik.feature.analytics.core

import android.os.Bundle
import com.crashlytics.android.Crashlytics

class CrashlyticsImpl() : IAnalytics {

    override fun trackEvent(name: String) {
        trackEvent(name, null)
    }

    override fun trackEvent(name: String, paramName: String, paramValue: String?) {
        trackEvent(name, mapOf(Pair(paramName, paramValue.orEmpty())))
    }

    override fun trackEvent(name: String, params: Map<String, String>?) {
        val data = Bundle()
        params?.forEach {
            if (it.key.isNotEmpty() && it.value.isNotEmpty()) {
                data.putString(it.key, it.value)
            }
        }
        try {
            Crashlytics.log(name)
        } catch (ignored: Throwable) { }
    }

}
