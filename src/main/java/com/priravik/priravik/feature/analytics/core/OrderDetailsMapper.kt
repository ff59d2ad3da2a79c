package com.priravik.priravik.feature.analytics.core

import com.priravik.priravik.struct.PaymentMethod
import com.priravik.priravik.struct.status.Status

object OrderDetailsMapper {

    /** The order's status, city and company as event parameters; none without a ride. */
    fun toEventParams(ride: Status?): MutableMap<String, String> {
        val params = LinkedHashMap<String, String>()
        if (ride == null) return params
        return EventParams.fillParams(params,
            "status" to ride.status,
            "city" to ride.cityId?.toString(),
            "company" to ride.companyId.toString())
    }

    /** The payment type code, -1 when there is no payment method. */
    fun toPaymentType(paymentMethod: PaymentMethod?): Int = paymentMethod?.id ?: -1
}
