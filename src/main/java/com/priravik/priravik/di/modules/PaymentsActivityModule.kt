/*
 * Binds a PaymentsActivity as the PaymentsView and builds the payments presenter around it and the
 * PaymentsInteractor taken from the graph.
 */
package com.priravik.priravik.di.modules

import com.priravik.priravik.domain.interactor.PaymentsInteractor
import com.priravik.priravik.feature.payments.PaymentsActivity
import com.priravik.priravik.feature.payments.PaymentsPresenter
import com.priravik.priravik.feature.payments.PaymentsPresenterImpl
import com.priravik.priravik.feature.payments.PaymentsView
import dagger.Module
import dagger.Provides

@Module
class PaymentsActivityModule (private val paymentsView: PaymentsActivity) {

    /**
     * This upcast compiles only while PaymentsActivity implements PaymentsView. The presenter
     * below gets the view through this binding rather than reading the field.
     */
    @Provides
    fun providePaymentsView() : PaymentsView = paymentsView

    @Provides
    fun providePaymentsPresenter(
        paymentsInteractor: PaymentsInteractor,
        view: PaymentsView
    ): PaymentsPresenter =
        PaymentsPresenterImpl(paymentsInteractor, view)

}
