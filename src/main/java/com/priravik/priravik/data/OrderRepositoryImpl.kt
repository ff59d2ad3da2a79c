/*
 * Holds one in-memory order for the life of this repository and edits it in place, and getOrder
 * hands out that same mutable object, so callers see later changes. Route points are a list of
 * nullable slots. resetRoute leaves two empty slots, and setPoint, removePoint and updateRoute
 * append a null slot when fewer than two remain or the last one is filled. Options are either
 * replaced outright or merged by id.
 */
package com.priravik.priravik.data

import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.Order
import com.priravik.priravik.struct.PaymentMethod
import com.priravik.priravik.struct.RoutePointResponse
import com.priravik.priravik.struct.Tariff

class OrderRepositoryImpl : OrderRepository {

    /**
     * Never replaced, since it is a val; every method below mutates this one object.
     */
    private val order: Order = Order()

    override fun getOrder(): Order {
        return order
    }

    override fun resetRoute() {
        order.routePoints.clear()
        // Leaves exactly two null slots, and updateRoute adds no third because the last slot is
        // already null.
        order.routePoints.add(null)
        order.routePoints.add(null)
    }

    override fun setCarrier(carrier: Carrier?) {
        order.carrier = carrier
    }

    override fun setPaymentMethod(paymentMethod: PaymentMethod?) {
        order.paymentMethod = paymentMethod
    }

    /**
     * Order options that match an incoming option by id are replaced by it, unless
     * includeNotReused is false and its rate is 1 or more. Unmatched order options are kept.
     * Incoming ids missing from the order are dropped. A null list keeps the current options.
     */
    override fun setAndMergeOptions(options: MutableList<Option>?, includeNotReused: Boolean) {
        if (order.options == null)
            // On first use the incoming list is copied in, so the loop below matches each option
            // with itself and keeps that same instance whatever its rate.
            order.options = options?.toMutableList()

        val mergedOptions = ArrayList<Option>()
        order.options?.forEach { orderOption ->
            var merged = false
            // Example: order [A id1, B id2] with incoming [A' id1 rate 0, C id3] gives [A', B],
            // and C is dropped. Two incoming options with the same matching id are both added.
            options?.forEach { option ->
                if (orderOption.id == option.id && (includeNotReused || option.rate < 1)) {
                    merged = true
                    mergedOptions.add(option)
                }
            }

            if (!merged)
                mergedOptions.add(orderOption)
        }

        order.options = mergedOptions
    }

    override fun setTariff(tariff: Tariff?) {
        order.tariff = tariff
    }

    override fun setPoint(position: Int, point: RoutePointResponse?) {
        // Throws if position is outside the current slots. Filling the trailing slot makes
        // updateRoute append a fresh empty one.
        order.routePoints[position] = point
        updateRoute()
    }

    override fun removePoint(position: Int) {
        order.routePoints.removeAt(position)
        updateRoute()
    }

    // Keeps an empty trailing slot so the route always ends with a point to fill in
    private fun updateRoute() {
        // Examples: [A, null] stays as it is, [A, B] becomes [A, B, null], [null] becomes [null,
        // null], and an empty list becomes [null], since one slot is added per call.
        if (order.routePoints.size < 2 || order.routePoints.last() != null) {
            order.routePoints.add(null)
        }
    }

    override fun updateRoute(route: MutableList<RoutePointResponse?>) {
        // The passed list itself is stored rather than copied, so the slot appended by updateRoute
        // also shows up in the caller's list.
        order.routePoints = route as ArrayList<RoutePointResponse?>
        updateRoute()
    }

    override fun setOrderComment(comment: String?) {
        order.comment = comment
    }

    override fun setPointComment(comment: String?) {
        // Only the first route point takes the comment. If that slot is empty, the comment is
        // dropped.
        order.routePoints[0]?.let {
            it.comment = comment
        }
    }

    override fun setReferral(organizationId: String?, orderId: String?) {
        order.organizationId = organizationId
        order.orderId = orderId
    }

    override fun setOtherPhone(phone: String?) {
        order.otherPhone = phone
    }

    override fun setOrderDate(date: String?) {
        order.date = date
    }

    override fun setOptions(options: List<Option>?) {
        // Unlike setAndMergeOptions this discards the current options, and null clears them.
        order.options = options?.toMutableList()
    }

    override fun getSuggestedBeforeOptions(): MutableList<Option> {
        val before = ArrayList<Option>()

        order.options?.forEach { option ->
            if (option.isVisible && option.value.isNullOrBlank() && option.isSuggested)
                before.add(option)
        }

        return before
    }
}
