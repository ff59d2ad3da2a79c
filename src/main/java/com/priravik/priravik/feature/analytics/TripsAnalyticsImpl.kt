package com.priravik.priravik.feature.analytics

import com.priravik.priravik.feature.analytics.core.EventParams
import com.priravik.priravik.feature.analytics.core.IAnalytics
import com.priravik.priravik.feature.analytics.core.OrderDetailsMapper
import com.priravik.priravik.struct.PaymentMethod
import com.priravik.priravik.struct.status.Status

class TripsAnalyticsImpl constructor(
    private val analytics: IAnalytics
) : TripsAnalytics {

    /**
     * The order details from the ride are sent with the payment type code added under "p".
     */
    override fun tripClick(ride: Status?, paymentMethod: PaymentMethod?) {
        val params = OrderDetailsMapper.toEventParams(ride)
        // -1 means there is no payment type to report
        val paymentType = OrderDetailsMapper.toPaymentType(paymentMethod)
            .takeIf { it != -1 }
        // The code is sent as text, so 2 becomes "2". When there is no payment type, "p" is
        // left out.
        analytics.trackEvent("bOrderDetails", EventParams.fillParams(params, "p" to paymentType?.toString()))
    }

    override fun showTripMenu(ride: Status?) {
        analytics.trackEvent("bDots")
    }

    override fun menuDeleteClick(ride: Status?) {
        analytics.trackEvent("bDelete")
    }

    override fun menuRepeatClick() {
        analytics.trackEvent("bRepeat")
    }

    override fun menuReturnClick() {
        analytics.trackEvent("bReturn")
    }

}
