/*
 * Receives the loaded payment methods from the presenter; failures arrive through onError.
 */
package com.priravik.priravik.feature.payments

import com.priravik.priravik.feature.presenter.BaseView
import com.priravik.priravik.struct.PaymentMethod

interface PaymentsView : BaseView {

    fun showPaymentMethods(methods: List<PaymentMethod>)
}
