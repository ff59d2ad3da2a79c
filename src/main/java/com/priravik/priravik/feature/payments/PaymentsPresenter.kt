/*
 * Starts loading payment methods; the results go to the PaymentsView.
 */
package com.priravik.priravik.feature.payments

interface PaymentsPresenter {

    fun loadPaymentMethods()
}
