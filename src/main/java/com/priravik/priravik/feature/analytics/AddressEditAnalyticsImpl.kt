/*
 * Sends address-edit screen events to the injected analytics; the house number and meet point
 * events each fire once per instance, on the first non-empty text.
 */
package com.priravik.priravik.feature.analytics

import com.priravik.priravik.feature.analytics.core.IAnalytics

class AddressEditAnalyticsImpl constructor(
   private val analytics: IAnalytics
) : AddressEditAnalytics {

    /**
     * Neither flag is ever set back to true, so emptying a field and typing again sends nothing
     * more.
     */
    private var meetPointPending = true
    private var houseNumberPending = true

    override fun openScreen() {
        analytics.trackEvent("pAddressInfo")
    }

    override fun changeHouseNumber(text: String) {
        if (houseNumberPending && text.isNotEmpty()) {
            houseNumberPending = false
            analytics.trackEvent("cHouseNumber")
        }
    }

    override fun changeMeetPoint(text: String) {
        if (meetPointPending && text.isNotEmpty()) {
            meetPointPending = false
            analytics.trackEvent("cPoint")
        }
    }
}
