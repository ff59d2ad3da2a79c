/*
 * Loads the user's code with one job and shows it next to a share button. onCreate shows the
 * loading panel and queues GetMyPromoCodeJob, and the result or error event matched by the job tag
 * hides the panel. Events arrive only while the screen is registered, between onStart and
 * onScreenStop. The sticky result handler also catches an answer posted while the screen was
 * stopped.
 */
package com.priravik.priravik.ui.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.idrive.android.R;
import com.priravik.priravik.events.GetMyPromoCodeErrorEvent;
import com.priravik.priravik.events.GetMyPromoCodeEvent;
import com.priravik.priravik.events.PromoCodeErrorEvent;
import com.priravik.priravik.events.PromoCodeEvent;
import com.priravik.priravik.feature.analytics.PromoCodeActivityAnalytics;
import com.priravik.priravik.job.GetMyPromoCodeJob;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.anko.IntentsKt;

/** The user's own promo code (GetMyPromoCodeJob), to share with friends. */
public class PromoCodeActivity extends BaseActivity {

    PromoCodeActivityAnalytics analytics;

    private TextView codeView;

    @Override
    public void injectDependencies() {
        super.injectDependencies();
        if (component != null) component.inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promo_code);
        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        setTitle(R.string.promo_code_title);
        codeView = findViewById(R.id.promo_code);
        findViewById(R.id.promo_code_share).setOnClickListener(v -> {
            // Sharing is skipped while no code is shown; the screen title serves as the share
            // subject.
            if (codeView.length() > 0) IntentsKt.share(this, codeView.getText().toString(), getString(R.string.promo_code_title));
        });
        analytics.screenShown();
        showLoadingPanel(getString(R.string.loadingData));
        // "1" is the tag both handlers of the job's events check.
        jobManager.addJob(new GetMyPromoCodeJob("1", sessionToken));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering delivers a pending sticky answer right away.
        eventBus.register(this);
    }

    @Override
    protected void onScreenStop() {
        super.onScreenStop();
        eventBus.unregister(this);
    }

    /** A null code (the user has none) leaves the field empty. */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onGetMyPromoCodeEvent(GetMyPromoCodeEvent event) {
        // Events of other GetMyPromoCodeJob runs are left alone.
        if (!isEventFor(event, "1")) return;
        // Removed so the next registration does not deliver the same answer again.
        eventBus.removeStickyEvent(event);
        hideLoadingPanel();
        if (event.promoCode != null) codeView.setText(event.promoCode.code);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMyPromoCodeErrorEvent(GetMyPromoCodeErrorEvent event) {
        if (!isEventFor(event, "1")) return;
        eventBus.removeStickyEvent(event);
        hideLoadingPanel();
        // The event's own content is not shown, only the generic message.
        showError(codeView, getString(R.string.ProgramErrorMsg));
    }

    /** No job posts the promo code activation's events: a left one is only taken away. */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onPromoCodeEvent(PromoCodeEvent event) {
        eventBus.removeStickyEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onPromoCodeErrorEvent(PromoCodeErrorEvent event) {
        eventBus.removeStickyEvent(event);
    }
}
