package com.priravik.priravik.domain.interactor

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.priravik.priravik.struct.CalculateResponse
import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.struct.MakeOrderResponse
import com.priravik.priravik.struct.Order
import com.priravik.priravik.struct.PaymentMethod
import com.priravik.priravik.struct.Tariff

/** The order being put together: filled from a trip or a link, priced and made on the server. */
interface OrderInteractor {

    fun getOrder(): Order

    /** The tariff, with its carrier (looked up in the configuration when null). */
    fun selectTariff(tariff: Tariff?, carrier: Carrier?)

    fun selectPayment(paymentMethod: PaymentMethod?)

    /** The trip's route, tariff, payment, options and comment; reversed (the way back) unless repeat. */
    suspend fun createOrderFromTrip(tripId: Long, repeat: Boolean)

    /** The favorite's route, tariff, payment, options and comment (an app shortcut's template_id). */
    fun createOrderFromTemplate(templateId: Int)

    /** The route of a link with startLatitude/startLongitude[/endLatitude/endLongitude]. */
    suspend fun createOrderFromDeepLink(context: Context, deepLink: Uri, fromGoogle: Boolean)

    suspend fun createOrderFromIntent(intent: Intent)

    /** The price of the order as it stands. */
    suspend fun calculate(): CalculateResponse?

    /** Makes the order; once made, the route starts empty again. */
    suspend fun makeOrder(): MakeOrderResponse?
}
