package com.priravik.priravik.feature.analytics.core

import android.content.Context
import java.io.File

/** Keeps every event on the device, one line each (its name, then its parameters), in files/analytics.log. */
class LocalAnalyticsImpl(context: Context) : IAnalytics {

    private val log = File(context.filesDir, "analytics.log")

    override fun trackEvent(name: String) {
        trackEvent(name, null)
    }

    override fun trackEvent(name: String, paramName: String, paramValue: String?) {
        trackEvent(name, mapOf(Pair(paramName, paramValue.orEmpty())))
    }

    override fun trackEvent(name: String, params: Map<String, String>?) {
        // One lock for all instances, since each injection builds its own backends over the same file.
        synchronized(LocalAnalyticsImpl::class.java) {
            log.appendText("$name ${params.orEmpty()}\n")
        }
    }
}
