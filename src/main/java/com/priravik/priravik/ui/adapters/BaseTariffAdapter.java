package com.priravik.priravik.ui.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.idrive.android.R;
import com.priravik.priravik.models.TariffListItem;
import com.priravik.priravik.struct.Carrier;

import java.util.List;

/**
 * A tariff list: holds the rows and the selected tariff id, and reports a tariff picked or its
 * details asked for. Subclasses lay the rows out.
 */
public abstract class BaseTariffAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context context;
    protected OnTariffActionListener listener;
    protected List<? extends TariffListItem> items;
    protected int selectedTariffId;

    public BaseTariffAdapter(Context context, OnTariffActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setItems(List<? extends TariffListItem> items, int selectedId) {
        this.items = items;
        this.selectedTariffId = selectedId;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public interface OnTariffActionListener {
        void onTariffSelected(Carrier carrier);

        void onTariffDetails(Carrier carrier);
    }

    /** A tariff row of item_tariff: title, subtitle and the details button. */
    public static class BaseTariffHolder extends RecyclerView.ViewHolder {

        View detailsView;
        TextView titleView;
        TextView subtitleView;

        public BaseTariffHolder(View view) {
            super(view);
            detailsView = view.findViewById(R.id.details);
            titleView = view.findViewById(R.id.title);
            subtitleView = view.findViewById(R.id.subtitle);
        }
    }
}
