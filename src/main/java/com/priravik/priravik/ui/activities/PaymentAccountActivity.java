/*
 * Opens the payments screen under its own class so it reports its own screen view. createIntent
 * builds the launch intent, component.inject fills the analytics field, and onCreate reports the
 * view once the superclass has set up the screen.
 */
package com.priravik.priravik.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.priravik.priravik.domain.interactor.PaymentsInteractor;
import com.priravik.priravik.feature.analytics.ReplenishAccountAnalytics;
import com.priravik.priravik.feature.payments.PaymentsActivity;

/** The menu's non-cash payment: the payment methods screen, with its own analytics. */
public class PaymentAccountActivity extends PaymentsActivity {

    PaymentsInteractor paymentsInteractor;
    ReplenishAccountAnalytics analytics;

    public static Intent createIntent(Context context) {
        return new Intent(context, PaymentAccountActivity.class);
    }

    @Override
    public void injectDependencies() {
        super.injectDependencies();
        // Nothing is injected when component is null.
        if (component != null) component.inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analytics.screenShown();
    }
}
