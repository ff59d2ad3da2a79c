/*
 * Static setters that write a payments interactor and replenish-account analytics directly into a
 * PaymentAccountActivity's fields, so those fields cannot be private.
 */
package com.priravik.priravik.ui.activities;

import com.priravik.priravik.domain.interactor.PaymentsInteractor;
import com.priravik.priravik.feature.analytics.ReplenishAccountAnalytics;

public final class PaymentAccountInjector {

    /**
     * Replaces any interactor already set; a null argument is stored as is.
     */
    public static void injectPaymentsInteractor(PaymentAccountActivity activity, PaymentsInteractor paymentsInteractor) {
        activity.paymentsInteractor = paymentsInteractor;
    }

    /**
     * Overwrites any analytics already set; a null argument is stored as is.
     */
    public static void injectAnalytics(PaymentAccountActivity activity, ReplenishAccountAnalytics analytics) {
        activity.analytics = analytics;
    }
}
