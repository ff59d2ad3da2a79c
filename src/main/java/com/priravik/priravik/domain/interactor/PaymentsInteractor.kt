package com.priravik.priravik.domain.interactor

import com.priravik.priravik.struct.PaymentMethod

/** The payment methods the server offers the user. */
interface PaymentsInteractor {

    /** The loaded method with the id, null when there is none. */
    fun getPaymentMethodById(id: Int?): PaymentMethod?

    /** Loads the methods and keeps them; null when the server did not answer. */
    suspend fun getPaymentMethods(): List<PaymentMethod>?

    /** Loads the methods again in the background. */
    fun updatePaymentMethods()
}
