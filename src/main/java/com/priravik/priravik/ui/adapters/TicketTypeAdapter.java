/*
 * Reuses KeyValueAdapter's binding and click handling but inflates the ticket type row layout,
 * which needs a TextView with id text for KeyValueHolder.
 */
package com.priravik.priravik.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.idrive.android.R;
import com.priravik.priravik.struct.KeyValue;

import java.util.List;

public class TicketTypeAdapter extends KeyValueAdapter {
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return createHolder(parent, type);
    }

    public TicketTypeAdapter(List<KeyValue> items, OnItemClickListener listener) {
        super(items, listener);
    }

    /**
     * Called from onCreateViewHolder. Returning a KeyValueHolder keeps the cast in the parent's
     * onBindViewHolder valid.
     */
    @Override
    public KeyValueHolder createHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ticket_types, parent, false);
        return new KeyValueHolder(view);
    }
}
