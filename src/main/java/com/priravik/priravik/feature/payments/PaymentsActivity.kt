/*
 * Shows the payment methods by name once the presenter has loaded them, with a loading panel until
 * then. onCreate starts the load. The presenter answers with showPaymentMethods or onError, and
 * both hide the panel first.
 */
package com.priravik.priravik.feature.payments

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import com.idrive.android.R
import com.priravik.priravik.di.modules.PaymentsActivityModule
import com.priravik.priravik.struct.PaymentMethod
import com.priravik.priravik.ui.activities.BaseActivity
import javax.inject.Inject

/** The ways the server lets the user pay. */
open class PaymentsActivity : BaseActivity(), PaymentsView {

    @Inject
    lateinit var paymentsPresenter: PaymentsPresenter

    override fun injectDependencies() {
        super.injectDependencies()
        appComponent?.plus(PaymentsActivityModule(this))?.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payments)
        toolbar = findViewById(R.id.tool_bar)
        setSupportActionBar(toolbar)
        setTitle(R.string.payments_title)
        showLoadingPanel(getString(R.string.loadingData))
        paymentsPresenter.loadPaymentMethods()
    }

    override fun showPaymentMethods(methods: List<PaymentMethod>) {
        hideLoadingPanel()
        // Only names are listed, and each call replaces the adapter.
        findViewById<ListView>(R.id.payments_list).adapter =
            ArrayAdapter(this, android.R.layout.simple_list_item_1, methods.map { it.name })
    }

    override fun onError(e: Exception?) {
        hideLoadingPanel()
        // The exception is ignored; any failure shows the same general message, anchored to the
        // list.
        showError(findViewById(R.id.payments_list), getString(R.string.ProgramErrorMsg))
    }
}
