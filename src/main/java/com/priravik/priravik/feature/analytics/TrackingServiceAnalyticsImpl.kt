/*
 * Answers each of the ten callbacks with one fixed IAnalytics event and no parameters, and keeps
 * no state. Every button event name starts with bNotification, followed by the action; the alert
 * sends sNoConnectionAlert instead.
 */
package com.priravik.priravik.feature.analytics

import com.priravik.priravik.feature.analytics.core.IAnalytics

/** The tracking notification: its no-connection alert and its action buttons. */
class TrackingServiceAnalyticsImpl constructor(
    private val analytics: IAnalytics
) : TrackingServiceAnalytics {

    override fun trackNoConnectionAlert() {
        analytics.trackEvent("sNoConnectionAlert")
    }

    override fun trackOpenOrder() {
        analytics.trackEvent("bNotificationOpen")
    }

    override fun trackCancelOrder() {
        analytics.trackEvent("bNotificationCancel")
    }

    override fun trackEditOrder() {
        analytics.trackEvent("bNotificationEdit")
    }

    override fun trackOk() {
        analytics.trackEvent("bNotificationOk")
    }

    override fun trackCall() {
        analytics.trackEvent("bNotificationCall")
    }

    override fun trackShare() {
        analytics.trackEvent("bNotificationShare")
    }

    override fun trackExit() {
        analytics.trackEvent("bNotificationExit")
    }

    override fun trackCallDispatcher() {
        // The dispatcher call is reported as bNotificationDispatcher, without the word Call, so it
        // stays separate from bNotificationCall.
        analytics.trackEvent("bNotificationDispatcher")
    }

    override fun trackContinue() {
        analytics.trackEvent("bNotificationContinue")
    }
}
