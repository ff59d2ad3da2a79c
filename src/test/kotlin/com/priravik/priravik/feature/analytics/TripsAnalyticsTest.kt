/*
 * Checks the event TripsAnalyticsImpl sends when a trip is opened, using an IAnalytics that
 * records each event name with a copy of its parameters.
 */
package com.priravik.priravik.feature.analytics

import com.priravik.priravik.feature.analytics.core.IAnalytics
import com.priravik.priravik.struct.PaymentMethod
import com.priravik.priravik.struct.status.Status
import org.junit.Assert.assertEquals
import org.junit.Test

class TripsAnalyticsTest {

    private val sent = mutableListOf<kotlin.Pair<String, Map<String, String>?>>()
    private val analytics = object : IAnalytics {
        // The overloads funnel into the map version so every event lands in sent the same way; a
        // null parameter value becomes an empty string.
        override fun trackEvent(name: String) = trackEvent(name, null)
        override fun trackEvent(name: String, paramName: String, paramValue: String?) = trackEvent(name, mapOf(paramName to paramValue.orEmpty()))
        override fun trackEvent(name: String, params: Map<String, String>?) {
            // toMap copies the parameters, so a later change to the caller's map cannot alter what
            // was recorded.
            sent += name to params?.toMap()
        }
    }

    @Test
    fun openingATripSendsItsOrderDetailsAndPaymentType() {
        val ride = Status().apply { status = "DRIVER_SET"; cityId = 7; companyId = 3 }

        TripsAnalyticsImpl(analytics).tripClick(ride, PaymentMethod.fromId(2))
        // With no trip and no payment method, the event is still sent, with an empty map rather
        // than null.
        TripsAnalyticsImpl(analytics).tripClick(null, null)

        assertEquals(listOf(
            "bOrderDetails" to mapOf("status" to "DRIVER_SET", "city" to "7", "company" to "3", "p" to "2"),
            "bOrderDetails" to emptyMap<String, String>()), sent)
    }
}
