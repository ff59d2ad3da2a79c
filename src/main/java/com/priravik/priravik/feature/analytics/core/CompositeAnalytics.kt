package com.priravik.priravik.feature.analytics.core

import androidx.core.util.Pair

/** Sends each event once to every backend, after the event handler (if one is set) has rewritten it. */
class CompositeAnalytics(private val backends: List<IAnalytics>) : IAnalytics {

    private var eventHandler: IEventHandler? = null

    fun setEventHandler(handler: IEventHandler): IAnalytics {
        eventHandler = handler
        return this
    }

    override fun trackEvent(name: String) {
        trackEvent(name, null)
    }

    override fun trackEvent(name: String, paramName: String, paramValue: String?) {
        trackEvent(name, mapOf(kotlin.Pair(paramName, paramValue.orEmpty())))
    }

    override fun trackEvent(name: String, params: Map<String, String>?) {
        // A null result from the handler, or a null name in it, drops the event.
        val handler = eventHandler
        val event = if (handler != null) handler.handle(name, params) ?: return else Pair.create(name, params)
        val eventName = event.first ?: return
        for (backend in backends) {
            backend.trackEvent(eventName, event.second)
        }
    }
}
