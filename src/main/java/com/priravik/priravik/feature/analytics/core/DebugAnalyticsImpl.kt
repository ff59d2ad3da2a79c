/*
 * The shorter overloads build a map and call the map form, which logs the name and the map.
 * trackEvent("bTab", "name", null) logs bTab {name=}, and a null map logs {}.
 */
package com.priravik.priravik.feature.analytics.core

import android.content.Context
import android.util.Log

/** Writes every event to the debug log under the "Analytics" tag. */
class DebugAnalyticsImpl(context: Context) : IAnalytics {

    override fun trackEvent(name: String) {
        trackEvent(name, null)
    }

    override fun trackEvent(name: String, paramName: String, paramValue: String?) {
        trackEvent(name, mapOf(Pair(paramName, paramValue.orEmpty())))
    }

    override fun trackEvent(name: String, params: Map<String, String>?) {
        Log.d("Analytics", "$name ${params.orEmpty()}")
    }
}
