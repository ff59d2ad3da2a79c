/*
 * Declares the one mutable order and the calls that edit it: route points by position or as a
 * whole list, plus carrier, tariff, payment method, options, comments, referral, phone and date.
 * DaggerAppComponent holds a single instance and passes it to the order interactor, so every
 * caller of getOrder sees the same edits.
 */
package com.priravik.priravik.data

import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.Order
import com.priravik.priravik.struct.PaymentMethod
import com.priravik.priravik.struct.RoutePointResponse
import com.priravik.priravik.struct.Tariff

/** The order being put together, one for the app. */
interface OrderRepository {

    fun getOrder(): Order

    fun resetRoute()

    fun setCarrier(carrier: Carrier?)

    fun setPaymentMethod(paymentMethod: PaymentMethod?)

    fun setAndMergeOptions(options: MutableList<Option>?, includeNotReused: Boolean)

    fun setTariff(tariff: Tariff?)

    fun setPoint(position: Int, point: RoutePointResponse?)

    fun removePoint(position: Int)

    fun updateRoute(route: MutableList<RoutePointResponse?>)

    fun setOrderComment(comment: String?)

    fun setPointComment(comment: String?)

    fun setReferral(organizationId: String?, orderId: String?)

    fun setOtherPhone(phone: String?)

    fun setOrderDate(date: String?)

    fun setOptions(options: List<Option>?)

    fun getSuggestedBeforeOptions(): MutableList<Option>
}
