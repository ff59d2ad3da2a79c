/*
 * Declares one inject method that takes a PaymentsActivity instance to fill in.
 */
package com.priravik.priravik.di.components

import com.priravik.priravik.feature.payments.PaymentsActivity

interface PaymentsActivityComponent {
    fun inject(activity: PaymentsActivity)
}
