/*
 * Holds the views and shared flow of a trip editor, leaving the trip's data to subclasses through
 * abstract getters and setters. fillFields reads the carrier and payment method and shows them.
 * The tariff and payment panel listeners open pickers whose choice comes back through setCarrier
 * and onPaymentMethodSelected. An address result comes back through onActivityResult. Subclasses
 * must bind the view fields before fillFields or the listeners run, since nothing here assigns
 * them.
 */
package com.priravik.priravik.ui.activities;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.idrive.android.R;
import com.priravik.priravik.domain.interactor.PaymentsInteractor;
import com.priravik.priravik.feature.payments.PaymentPickerKt;
import com.priravik.priravik.prefs.AppConfig;
import com.priravik.priravik.struct.Carrier;
import com.priravik.priravik.struct.LoginResponse;
import com.priravik.priravik.struct.PaymentMethod;
import com.priravik.priravik.struct.RoutePointResponse;
import com.priravik.priravik.struct.TariffCategory;
import com.priravik.priravik.ui.adapters.RoutePointAdapter;
import com.priravik.priravik.ui.fragments.ExtraOptionsPanel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A screen that edits a trip: its route (an address picked in AddressSearchActivity, request 1,
 * comes back through setRoutePoint), time, tariff (carrier), payment and extra options.
 */
public abstract class BaseTripEditorActivity extends BaseActivity {

    protected View toolbarShadow;
    protected RecyclerView routeList;
    protected RoutePointAdapter routeAdapter;
    protected RecyclerViewDragDropManager dragDropManager;
    protected View timePanel;
    protected TextView timeSelect;
    protected View tariffPanel;
    protected TextView tariffSelect;
    protected TextView subTariffSelect;
    protected View paymentPanel;
    /**
     * cashLayout and paymentAccountSelect are shown one at a time by applyPaymentMethod.
     */
    protected View cashLayout;
    protected TextView paymentCashSelect;
    protected View paymentAccountSelect;
    protected TextView paymentSum;
    protected TextView paymentAccount;
    protected Button saveButton;
    protected ExtraOptionsPanel extraOptionsPanel;
    /**
     * Handed to the payment picker by PaymentPanelListener; this class never assigns it.
     */
    public PaymentsInteractor paymentsInteractor;

    protected abstract void onRoutesUpdated();

    /**
     * Called from onActivityResult with the point index and the picked address.
     */
    public abstract void setRoutePoint(int point, RoutePointResponse address);

    /**
     * Called by TariffPanelListener with the carrier chosen in its dialog.
     */
    public abstract void setCarrier(Carrier carrier);

    protected abstract void applyCarrier(Carrier carrier);

    /**
     * Called by the payment picker's callback in PaymentPanelListener.
     */
    public abstract void onPaymentMethodSelected(PaymentMethod method);

    protected abstract Date getRideDate();

    protected abstract void onTimeSelected(Calendar calendar, Date now);

    protected abstract Carrier getCarrier();

    protected abstract PaymentMethod getPaymentMethod();

    /** Shows the trip's carrier and payment. */
    protected void fillFields() {
        // Carrier first, then payment. Both apply methods write to view fields, so the views must
        // be bound before this runs.
        applyCarrier(getCarrier());
        applyPaymentMethod(getPaymentMethod());
    }

    /** The carrier's name; its configured settings' description under it. */
    protected void showCarrier(Carrier carrier, Carrier settings) {
        // A null carrier or settings clears its line rather than leaving the old text.
        tariffSelect.setText(carrier != null ? carrier.name : null);
        subTariffSelect.setText(settings != null ? settings.description : null);
    }

    /** No payment method is cash. */
    protected void applyPaymentMethod(PaymentMethod method) {
        cashLayout.setVisibility(method == null ? View.VISIBLE : View.GONE);
        paymentAccountSelect.setVisibility(method == null ? View.GONE : View.VISIBLE);
        // With cash the previous account name stays in the now hidden view.
        if (method != null) paymentAccount.setText(method.name);
    }

    /** The answer comes to onPositive with the code. */
    protected void showConfirmDialog(int messageRes, int code) {
        showDialog(0, messageRes, true, R.string.Yes, R.string.No, 0, code);
    }

    /**
     * Shows the fragment in the given manager under the given tag.
     */
    protected void showDialog(FragmentManager fragmentManager, DialogFragment dialog, String tag) {
        dialog.show(fragmentManager, tag);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A missing "point" extra means point 0. A cancelled pick or missing data changes nothing.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null)
            setRoutePoint(data.getIntExtra("point", 0), data.getParcelableExtra("address"));
    }

    /** Picks the trip's carrier among the configured tariffs. */
    protected class TariffPanelListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            LoginResponse config = AppConfig.getLoginResponse();
            // Every category's carriers are flattened in order, skipping a null config, tariff
            // list or carrier list. For categories [x, y], none and [z] the list is x, y, z.
            final List<Carrier> carriers = new ArrayList<>();
            if (config != null && config.tariffs != null)
                for (TariffCategory category : config.tariffs)
                    if (category.carriers != null) carriers.addAll(category.carriers);
            // names follows the same order as carriers, so the dialog's index which picks the
            // matching carrier. With no carriers the dialog shows no items.
            String[] names = new String[carriers.size()];
            for (int i = 0; i < names.length; i++) names[i] = carriers.get(i).name;
            new AlertDialog.Builder(BaseTripEditorActivity.this)
                    .setItems(names, (dialog, which) -> setCarrier(carriers.get(which)))
                    .show();
        }
    }

    /** Picks the trip's payment method among the user's. */
    protected class PaymentPanelListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The activity is passed in both leading arguments, and the picked method goes on to
            // onPaymentMethodSelected.
            PaymentPickerKt.pickPaymentMethod(BaseTripEditorActivity.this, BaseTripEditorActivity.this, paymentsInteractor, method -> onPaymentMethodSelected(method));
        }
    }
}
