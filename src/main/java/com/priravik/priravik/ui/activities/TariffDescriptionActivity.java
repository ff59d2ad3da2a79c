/*
 * Shows a tariff's HTML description in a WebView and lets the user return that tariff to the
 * caller as the selection. The Carrier comes from the saved state or from the launching intent.
 * Once auth data arrives, a missing description is fetched with GetTariffDescriptionJob. The
 * result comes back as a sticky event on the main thread, which stores the description on the
 * tariff and redraws the view.
 */
package com.priravik.priravik.ui.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;

import com.idrive.android.R;
import com.priravik.priravik.events.GetTariffDescriptionErrorEvent;
import com.priravik.priravik.events.GetTariffDescriptionEvent;
import com.priravik.priravik.job.GetTariffDescriptionJob;
import com.priravik.priravik.struct.Carrier;
import com.priravik.priravik.struct.LoginResponse;
import com.priravik.priravik.ui.typeface.TypefaceHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TariffDescriptionActivity extends BaseActivity {

    /**
     * Holds the tariff returned on selection, and also its description once that is loaded.
     */
    private Carrier tariff;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tariff_description);

        // On recreation, saved state takes priority over the intent.
        if (savedInstanceState != null) {
            tariff = savedInstanceState.getParcelable("tariff");
        } else {
            tariff = getIntent().getParcelableExtra("tariff");
        }

        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        eventBus.register(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.tariff_description_actions, menu);
        TypefaceHelper.applyToMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.action_select_tariff) {
            // Selecting returns the tariff with RESULT_OK, under the same "tariff" key used for
            // input.
            Intent data = new Intent();
            data.putExtra("tariff", tariff);
            setResult(RESULT_OK, data);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("tariff", tariff);
    }

    @Override
    protected void onScreenStop() {
        super.onScreenStop();
        eventBus.unregister(this);
    }

    @Override
    public void onAuthData(LoginResponse response) {
        super.onAuthData(response);

        // A fetch happens only when no description is present; one that came with the tariff is
        // shown straight away.
        if (TextUtils.isEmpty(tariff.description)) requestDescription();
        else updateViews();
    }

    @Override
    protected void initViews() {
        super.initViews();

        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setHomeButtonEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
            ab.setHomeAsUpIndicator(R.drawable.back_button);
            ab.setHomeActionContentDescription(R.string.back);
            ab.setTitle(R.string.TariffDescription);
        }
        webView = findViewById(R.id.tariff_description_content);

    }

    @Override
    protected void initListeners() {
        super.initListeners();
    }

    @Override
    protected void updateViews() {
        super.updateViews();
        showDescription(tariff.description);
    }

    private void requestDescription() {
        // The fixed job tag is how the event handlers recognise this screen's result.
        jobManager.addJob(new GetTariffDescriptionJob(
                tariff.id, "get_tariff_description_job_id", sessionToken));
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onGetTariffDescriptionEvent(GetTariffDescriptionEvent event) {
        if (!isEventFor(event, "get_tariff_description_job_id")) return;

        // The sticky event is removed whether or not it has text, so registering again does not
        // replay it.
        eventBus.removeStickyEvent(event);
        // An empty description from the server leaves the view unchanged.
        if (!TextUtils.isEmpty(event.description)) {
            tariff.description = event.description;
            updateViews();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetTariffDescriptionErrorEvent(GetTariffDescriptionErrorEvent event) {
        if (!isEventFor(event, "get_tariff_description_job_id")) return;
    }

    private void showDescription(String description) {
        // Nothing is loaded for an empty description, so the WebView keeps whatever it showed
        // before.
        if (TextUtils.isEmpty(description)) return;
        // Layout direction is queried only from API 17 on, where getLayoutDirection exists; older
        // versions always render left to right.
        boolean isRTL = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 &&
                getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        // %1$s becomes the dir attribute for RTL or nothing, and %2$s inserts the description as
        // raw HTML. With a null base URL, relative links have no base to resolve against.
        webView.loadDataWithBaseURL(null,
                String.format("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" +
                                "<html><head><meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" /></head>" +
                                "<body %1$s style=\"padding: 12;\">%2$s</body></html>",
                        isRTL ? "dir=\"rtl\"" : "", description), "text/html", "utf-8", null);
    }
}
