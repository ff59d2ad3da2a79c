/*
 * Shows the tariff categories that TariffsPresenter loads and returns the tariff the user picks.
 * onCreate binds the list to a CategoryTariffAdapter and asks the presenter for kind 0. The
 * presenter answers through onTariffs, and the adapter reports taps back through onTariffSelected
 * or onTariffDetails. A pick on the list ends the screen at once. A detail tap goes through the
 * description screen, whose OK result is passed on unchanged.
 */
package com.priravik.priravik.ui.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.idrive.android.R;
import com.priravik.priravik.di.modules.TariffsActivityModule;
import com.priravik.priravik.events.CalculatePricesErrorEvent;
import com.priravik.priravik.events.CalculatePricesEvent;
import com.priravik.priravik.feature.tariffs.TariffsPresenter;
import com.priravik.priravik.feature.tariffs.TariffsView;
import com.priravik.priravik.struct.Carrier;
import com.priravik.priravik.struct.TariffCategory;
import com.priravik.priravik.ui.adapters.BaseTariffAdapter;
import com.priravik.priravik.ui.adapters.CategoryTariffAdapter;

import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The tariff list: the configured tariffs by category, the caller's ("tariff_id") marked. A tariff
 * picked here, or on its description (TariffDescriptionActivity, request 1), is the result
 * ("tariff").
 */
public class BaseTariffsActivity extends BaseActivity implements TariffsView, BaseTariffAdapter.OnTariffActionListener {

    /**
     * Set by injectDependencies through the activity's own module; onCreate calls it, so injection
     * must have run before onCreate reaches that call.
     */
    @Inject
    public TariffsPresenter tariffsPresenter;

    private CategoryTariffAdapter adapter;

    @Override
    public void injectDependencies() {
        // With a null appComponent nothing is injected and the presenter stays unset.
        super.injectDependencies();
        if (appComponent != null) {
            // The module gets this activity as its TariffsView, the interface whose onTariffs
            // receives the loaded list.
            appComponent.plus(new TariffsActivityModule(this)).inject(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tariffs);

        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.tariffs_title);
        }

        RecyclerView list = findViewById(R.id.tariffs_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The activity is both the adapter's context and its OnTariffActionListener, so row taps
        // come back to onTariffSelected and onTariffDetails.
        adapter = new CategoryTariffAdapter(this, this);
        list.setAdapter(adapter);
        // The categories of kind 0, the ones an order is made in.
        tariffsPresenter.getTariffs(0);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onTariffs(List<TariffCategory> tariffs) {
        // The caller's current tariff id, or 0 when none was passed, goes with the list so the
        // adapter can mark it.
        adapter.setItems(tariffs, getIntent().getIntExtra("tariff_id", 0));
    }

    @Override
    public void onTariffSelected(Carrier carrier) {
        // The chosen carrier goes back under "tariff" and the screen closes.
        setResult(RESULT_OK, new Intent().putExtra("tariff", carrier));
        finish();
    }

    @Override
    public void onTariffDetails(Carrier carrier) {
        // Request code 1 is the one onActivityResult checks.
        startActivityForResult(new Intent(this, TariffDescriptionActivity.class).putExtra("tariff", carrier), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK answer from the description closes this screen, and its data becomes this
        // screen's result as it is. A cancel leaves the list open.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /** The list starts no price job (CalculatePricesJob), so no price answer is its own. */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onCalculatePricesEvent(CalculatePricesEvent event) {
    }

    /**
     * Price errors are ignored for the same reason.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCalculatePricesErrorEvent(CalculatePricesErrorEvent event) {
    }
}
