/*
 * Holds the payment methods the server last sent and keeps the order's chosen method among them.
 * getPaymentMethods and updatePaymentMethods both replace the list, which getPaymentMethodById
 * searches.
 */
package com.priravik.priravik.domain.interactor

import com.priravik.priravik.api.Api
import com.priravik.priravik.data.AuthDataRepository
import com.priravik.priravik.struct.PaymentMethod
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PaymentsInteractorImpl(
    private val api: Api,
    private val orderInteractor: OrderInteractor,
    private val authDataRepository: AuthDataRepository
) : PaymentsInteractor {

    /**
     * Replaced from a background coroutine and read from other threads.
     */
    @Volatile
    private var paymentMethods: List<PaymentMethod> = emptyList()

    /**
     * Before any load the list is empty, so every id gives null.
     */
    override fun getPaymentMethodById(id: Int?): PaymentMethod? = paymentMethods.find { it.id == id }

    override suspend fun getPaymentMethods(): List<PaymentMethod>? =
        api.getPaymentMethods(null)?.also { paymentMethods = it }

    /** For a signed-in user; the order keeps its method while it is offered, else takes the first. */
    override fun updatePaymentMethods() {
        if (!authDataRepository.isLoggedIn) return
        GlobalScope.launch {
            // No answer keeps the old list and the order's method.
            val methods = api.getPaymentMethods(null) ?: return@launch
            paymentMethods = methods
            val selected = orderInteractor.getOrder().paymentMethod
            // Order method 2 with offered methods 1 and 3 switches to 1; an empty offer selects
            // null.
            if (selected == null || methods.none { it.id == selected.id }) {
                orderInteractor.selectPayment(methods.firstOrNull())
            }
        }
    }
}
