package com.priravik.priravik.feature.analytics.core

/** Sends named events, with or without parameters, to an analytics backend. */
interface IAnalytics {

    fun trackEvent(name: String)

    fun trackEvent(name: String, paramName: String, paramValue: String?)

    fun trackEvent(name: String, params: Map<String, String>?)
}
