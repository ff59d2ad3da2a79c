package com.priravik.priravik.feature.analytics.core

import androidx.core.util.Pair

/** Rewrites an event before it is sent: returns its name and parameters, or null to drop it. */
interface IEventHandler {

    fun handle(name: String?, params: Map<String, String>?): Pair<String, Map<String, String>?>?
}
