/*
 * Declares ten callbacks, none of them taking arguments, for the no-connection alert and the
 * action buttons.
 */
package com.priravik.priravik.feature.analytics

interface TrackingServiceAnalytics {
    fun trackNoConnectionAlert()
    fun trackOpenOrder()
    fun trackCancelOrder()
    fun trackEditOrder()
    fun trackOk()
    fun trackCall()
    fun trackShare()
    fun trackExit()
    fun trackCallDispatcher()
    fun trackContinue()
}
