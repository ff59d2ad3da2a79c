/*
 * Loads payment methods in a coroutine and passes them to the view, or reports an error when the
 * interactor returns null.
 */
package com.priravik.priravik.feature.payments

import com.priravik.priravik.domain.interactor.PaymentsInteractor
import com.priravik.priravik.feature.presenter.Presenter
import kotlinx.coroutines.launch
import org.jetbrains.anko.coroutines.experimental.asReference

class PaymentsPresenterImpl(
    private val paymentsInteractor: PaymentsInteractor,
    view: PaymentsView
) : Presenter<PaymentsView>(view.asReference(), view), PaymentsPresenter {

    override fun loadPaymentMethods() {
        launch {
            val methods = paymentsInteractor.getPaymentMethods()
            // An empty list is not an error; it is shown as an empty list.
            if (methods == null) view().onError() else view().showPaymentMethods(methods)
        }
    }
}
