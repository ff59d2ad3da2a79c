/*
 * Shows address search results in a RecyclerView, followed by one fixed last row that offers
 * choosing the address on the map. getItemCount and getItemViewType agree on this layout:
 * positions below the result count are type 0 address rows, and the single position equal to it is
 * the type 1 map row. Address rows are labelled through AppUtils.formatPointLabel, with the search
 * query highlighted in the title. Both row kinds report clicks to one OnAddressClickListener, and
 * the map row passes a null point.
 */
package com.priravik.priravik.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.idrive.android.R;
import com.priravik.priravik.struct.RoutePointResponse;
import com.priravik.priravik.utils.TextHighlighter;
import com.priravik.priravik.prefs.AppUtils;
import com.priravik.priravik.ui.typeface.TypefaceHelper;

import java.util.ArrayList;

import ru.priravik.tools.ViewUtils;

public class AddressSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list object stays the same; setData replaces its contents, not the reference.
     */
    private ArrayList<RoutePointResponse> items;
    private Context context;
    private OnAddressClickListener listener;
    private Integer selectedId;
    private String query;

    /**
     * Starts with an empty query, so no highlighting shows until setData supplies one.
     */
    public AddressSearchAdapter(Context context, Integer selectedId, ArrayList<RoutePointResponse> items, OnAddressClickListener listener) {
        this.context = context;
        setData(selectedId, items, "");
        this.listener = listener;
    }

    public void setData(Integer selectedId, ArrayList<RoutePointResponse> items, String query) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }

        // A null list keeps the previous results but still updates the selection and query, for
        // example to re-highlight the same items.
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
        }

        this.selectedId = selectedId;
        this.query = query;

        // Refreshes the whole list, since both the contents and the highlighting may change.
        this.notifyDataSetChanged();
    }

    /**
     * With 3 results the count is 4: positions 0 to 2 are addresses and position 3 is the map row.
     * With null or empty results, only the map row shows.
     */
    @Override
    public int getItemCount() {
        // one extra row at the end for selecting the address on the map
        return (items == null ? 0 : items.size()) + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        switch (type) {
            case 0:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_address_on_map, parent, false);
                AddressItemHolder holder = new AddressItemHolder(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = holder.getAdapterPosition();
                        // Ignores clicks while the holder has no position, and positions that
                        // moved past the end after a data change.
                        if (position != RecyclerView.NO_POSITION && position < items.size()) {
                            listener.onAddressSelected(items.get(position), true);
                        }
                    }
                });
                return holder;

            default:
                View viewSearch = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_on_map, parent, false);
                SearchItemHolder holderSearch = new SearchItemHolder(viewSearch);
                viewSearch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = holderSearch.getAdapterPosition();
                        // Fires only when the row sits at or past the end of the results, which is
                        // where getItemViewType puts it. The point is null and continueSearch is
                        // true.
                        if (items == null || items.size() <= position) {
                            listener.onAddressSelected(null, true);
                        }
                    }
                });

                return holderSearch;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        switch (getItemViewType(position)) {
            case 0:
                AddressItemHolder holder = (AddressItemHolder) viewHolder;
                RoutePointResponse item = items.get(position);
                // A null entry leaves the holder's views as they were.
                if (item == null)
                    return;

                Pair<String, String> labels = AppUtils.formatPointLabel(item, selectedId, context.getString(R.string.street), false, false, false);

                // A null or empty label becomes an empty string before it is highlighted and set.
                String label1 = TextUtils.isEmpty(labels.first) ? "" : labels.first;
                holder.titleView.setText(TextHighlighter.highlight(label1, query));

                // The subtitle is hidden, rather than shown empty, when the second label has no
                // text.
                ViewUtils.setVisibility(holder.subtitleView, TextUtils.isEmpty(labels.second) ? View.GONE : View.VISIBLE);
                String label2 = TextUtils.isEmpty(labels.second) ? "" : labels.second;
                holder.subtitleView.setText(label2);

                // Rows with a colour get a badge showing the first letter of the title in upper
                // case. Color.parseColor throws IllegalArgumentException on a string it cannot
                // read. The background's current drawable must be a GradientDrawable for the cast
                // to work.
                if (!TextUtils.isEmpty(item.color)) {
                    ViewUtils.setVisibility(holder.iconView, View.VISIBLE);
                    ((GradientDrawable) holder.iconView.getBackground().getCurrent()).setColor(Color.parseColor(item.color));
                    String charAt = TextUtils.isEmpty(labels.first) ? "" : String.valueOf(labels.first.charAt(0)).toUpperCase();
                    holder.iconView.setText(charAt);
                } else {
                    // Hiding the badge here keeps a recycled holder from showing an old one.
                    ViewUtils.setVisibility(holder.iconView, View.GONE);
                }
                break;

            case 1:
                SearchItemHolder holderSearch = (SearchItemHolder) viewHolder;
                holderSearch.titleView.setText(R.string.select_address_on_map);
                holderSearch.titleView.setGravity(Gravity.CENTER);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any position at or beyond the result count is the map row, so this must stay in step
        // with getItemCount.
        return items != null && items.size() > position ? 0 : 1;
    }

    class AddressItemHolder extends RecyclerView.ViewHolder {
        private TextView iconView;
        private TextView titleView;
        private TextView subtitleView;

        AddressItemHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.icon_item_autocomplete);
            titleView = view.findViewById(R.id.title_item_autocomplete);
            subtitleView = view.findViewById(R.id.subtitle_item_autocomplete);
            TypefaceHelper.applyRegularViews(titleView, subtitleView, iconView);
        }
    }

    class SearchItemHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        SearchItemHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.title_item_autocomplete);
            TypefaceHelper.applyRegularViews(titleView);
        }
    }

    public interface OnAddressClickListener {
        void onAddressSelected(RoutePointResponse pointResponse, boolean continueSearch);
    }
}
