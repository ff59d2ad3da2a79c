package com.priravik.priravik.feature.payments

import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.core.util.Consumer
import com.priravik.priravik.domain.interactor.PaymentsInteractor
import com.priravik.priravik.struct.PaymentMethod
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Offers the payment methods the server has for the user; the one tapped goes to picked. */
fun CoroutineScope.pickPaymentMethod(context: Context, paymentsInteractor: PaymentsInteractor, picked: Consumer<PaymentMethod>) {
    launch {
        val methods = paymentsInteractor.getPaymentMethods() ?: return@launch
        AlertDialog.Builder(context)
            .setItems(methods.map { it.name }.toTypedArray()) { _, which -> picked.accept(methods[which]) }
            .show()
    }
}
