/*
 * Declares the trip list's callbacks. The ride and payment method arguments may be null, and the
 * repeat and return menu callbacks take no arguments.
 */
package com.priravik.priravik.feature.analytics

import com.priravik.priravik.struct.PaymentMethod
import com.priravik.priravik.struct.status.Status

interface TripsAnalytics {
    fun tripClick(ride: Status?, paymentMethod: PaymentMethod?)
    fun showTripMenu(ride: Status?)
    fun menuDeleteClick(ride: Status?)
    fun menuRepeatClick()
    fun menuReturnClick()
}
