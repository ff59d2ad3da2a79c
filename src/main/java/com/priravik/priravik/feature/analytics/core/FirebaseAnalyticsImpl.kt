/*
 * Forwards events to Firebase Analytics: every overload reaches the map overload, which copies
 * entries with a non-empty key and value into a Bundle and logs it, swallowing any Throwable. The
 * FirebaseAnalytics instance is fetched once at construction.
 */
package com.priravik.priravik.feature.analytics.core

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

internal class FirebaseAnalyticsImpl(context: Context) : IAnalytics {

    private val mAnalytics: FirebaseAnalytics

    override fun trackEvent(name: String) {
        trackEvent(name, null)
    }

    override fun trackEvent(name: String, paramName: String, paramValue: String?) {
        // A null paramValue becomes an empty string, which the map overload then drops, leaving an
        // event with no parameters.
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
            // USER_INFO entries are also stored as user properties before the event itself is
            // logged.
            if ("USER_INFO" == name) {
                for (key in data.keySet()) {
                    val value = data.getString(key)
                    mAnalytics.setUserProperty(key, value)
                }
                mAnalytics.logEvent(name, data)
            } else
                mAnalytics.logEvent(name, data)
        } catch (ignored: Throwable) { }
    }

    init {
        mAnalytics = FirebaseAnalytics.getInstance(context)
    }
}
