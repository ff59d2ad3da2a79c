/*
 * Shows a list of KeyValue items with one value text per row, and passes the tapped item to the
 * listener through a DebouncedClickListener set to 1000 ms. Holder creation and binding live in
 * the public createHolder and bindItem methods, which the RecyclerView callbacks delegate to. This
 * lets a subclass swap the row layout while keeping the binding.
 */
package com.priravik.priravik.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.idrive.android.R;
import com.priravik.priravik.struct.KeyValue;
import com.priravik.priravik.ui.interfaces.DebouncedClickListener;
import com.priravik.priravik.ui.typeface.TypefaceHelper;

import java.util.List;

public class KeyValueAdapter extends RecyclerView.Adapter {

    private List<KeyValue> items;
    private OnItemClickListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return createHolder(parent, type);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder, and any override of it, returns a KeyValueHolder.
        bindItem((KeyValueHolder) holder, position);
    }

    public KeyValueAdapter(List<KeyValue> items, OnItemClickListener listener) {
        // The list is stored as given, not copied, so a caller that changes it must notify the
        // adapter.
        this.items = items;
        this.listener = listener;
    }

    public KeyValueHolder createHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_key_value, parent, false);
        return new KeyValueHolder(view);
    }

    public void bindItem(KeyValueHolder holder, int position) {
        final KeyValue item = items.get(position);
        // Both branches set the typeface, so a recycled holder bound earlier to a "close" row does
        // not stay bold.
        if ("close".equals(item.key)) {
            TypefaceHelper.applyBoldViews(holder.valueView);
        } else {
            TypefaceHelper.applyRegularViews(holder.valueView);
        }
        holder.valueView.setText(item.value);

        // A new listener is set on every bind and captures the item, so a click reports the row as
        // it was last bound.
        holder.itemView.setOnClickListener(new DebouncedClickListener(1000L) {
            @Override
            public void onDebouncedClick(View v) {
                listener.onItemClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public interface OnItemClickListener {
        void onItemClick(KeyValue item);
    }

    public class KeyValueHolder extends RecyclerView.ViewHolder {

        private TextView valueView;

        public KeyValueHolder(View view) {
            super(view);
            valueView = view.findViewById(R.id.text);
        }
    }

}
