/*
 * Sends events to Flurry, holding them in a queue while no Flurry session is active. Each tracked
 * event first checks the session; once one is active, the queued events are replayed in insertion
 * order and cleared before the new event goes out. Sending drops entries with an empty key or
 * value and falls back to a name-only event when the parameterised call fails.
 */
package com.priravik.priravik.feature.analytics.core

import android.content.Context
import androidx.core.util.Pair
import com.flurry.android.FlurryAgent
import java.util.HashMap
import java.util.Vector

class FlurryAnalyticsImpl(context: Context) : IAnalytics {

    // Events are queued here until a Flurry session is active.
    private val mPendingEvents = Vector<Pair<String, Map<String, String>?>>()

    override fun trackEvent(name: String) {
        trackEvent(name, null)
    }

    override fun trackEvent(name: String, paramName: String, paramValue: String?) {
        trackEvent(name, mapOf(kotlin.Pair(paramName, paramValue.orEmpty())))
    }

    override fun trackEvent(name: String, params: Map<String, String>?) {
        // A Throwable from the session check counts as no session, so the event is queued rather
        // than lost.
        val sessionActive = try {
            FlurryAgent.isSessionActive()
        } catch (ignored: Throwable) {
            false
        }
        if (sessionActive) {
            // Flushing first keeps queued events ahead of the current one.
            sendPendingEvents()
            sendEvent(name, params)
        } else {
            addPendingEvent(name, params)
        }
    }

    private fun sendEvent(name: String, params: Map<String, String>?) {
        // The name-only call runs when params is null, or when logEvent(name, data) returned null or
        // threw.
        var postName = true
        if (params != null) {
            val data = HashMap<String, String>()
            for ((key, value) in params.entries) {
                // Example: params {a="", b="1"} sends {b="1"}; a map holding only empty entries
                // still sends the name with an empty map.
                if (key.isNotEmpty() && value.isNotEmpty()) {
                    data[key] = value
                }
            }
            if (name == "USER_INFO") {
                // For USER_INFO, a non-empty "user" entry is passed to setUserId() before the event itself
                // is sent.
                data["user"]?.let {
                    try {
                        FlurryAgent.setUserId(it)
                    } catch (ignored: Throwable) {
                    }
                }
                postName = try {
                    FlurryAgent.logEvent(name, data) == null
                } catch (ignored: Throwable) {
                    true
                }
            } else {
                postName = try {
                    FlurryAgent.logEvent(name, data) == null
                } catch (ignored: Throwable) {
                    true
                }
            }
        }
        if (postName) {
            try {
                FlurryAgent.logEvent(name)
            } catch (ignored: Throwable) {
            }
        }
    }

    private fun sendPendingEvents() {
        synchronized(mPendingEvents) {
            if (mPendingEvents.isNotEmpty()) {
                for (event in mPendingEvents) {
                    // Queued entries with a null or empty name are skipped, but they are still
                    // cleared below.
                    event.first?.let { name ->
                        if (name.isNotEmpty()) {
                            sendEvent(name, event.second)
                        }
                    }
                }
                mPendingEvents.clear()
            }
        }
    }

    private fun addPendingEvent(name: String, params: Map<String, String>?) {
        synchronized(mPendingEvents) {
            // The lock is the same monitor sendPendingEvents holds, so an add cannot interleave
            // with a flush.
            mPendingEvents.add(Pair.create(name, params))
        }
    }

}
