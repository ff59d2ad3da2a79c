/*
 * Lists tariffs grouped by category. setItems flattens each category and its carriers into one
 * list, in which a header row comes before that category's carriers, and each row's view type is
 * read back from the element class. Carrier rows highlight the selected tariff and show an
 * optional price and comment from a separately supplied price map. A divider follows the last
 * carrier of a group when another group comes after it. Clicks on a carrier row or on its details
 * view go to the listener as that Carrier.
 */
package com.priravik.priravik.ui.adapters;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.idrive.android.R;
import com.priravik.priravik.struct.Carrier;
import com.priravik.priravik.struct.TariffCategory;
import com.priravik.priravik.models.TariffListItem;
import com.priravik.priravik.models.TariffPrice;
import com.priravik.priravik.ui.typeface.TypefaceHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ru.priravik.tools.ViewUtils;

public class CategoryTariffAdapter extends BaseTariffAdapter {

    /**
     * Keyed by the carrier id as a decimal string. It may be null, and then no prices are shown.
     */
    private Map<String, TariffPrice> tariffPrices;

    public CategoryTariffAdapter(Context context, OnTariffActionListener listener) {
        super(context, listener);
    }

    @Override
    public void setItems(List<? extends TariffListItem> items, int selectedId) {
        // Flattening happens before the list reaches the base class, so every position used
        // elsewhere refers to the flattened list.
        super.setItems(flatten(items), selectedId);
        this.notifyDataSetChanged();
    }

    // Each category is followed by its own carriers
    private List<? extends TariffListItem> flatten(List<? extends TariffListItem> tariffs) {
        // A null input is passed on as null rather than becoming an empty list.
        if (tariffs == null) {
            return null;
        }
        List<TariffListItem> result = new ArrayList<TariffListItem>();
        // Every top-level element must be a TariffCategory, otherwise the cast throws
        // ClassCastException. For category A with carriers x and y and category B with z, the
        // result is A, x, y, B, z.
        for (TariffListItem category : tariffs) {
            result.add(category);
            for (TariffListItem tariff : ((TariffCategory) category).carriers) {
                result.add(tariff);
            }
        }
        return result;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Type 1 is a category header and type 2 a carrier, matching getItemViewType.
        switch (type) {
            case 1:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_header, parent, false);
                return new HeaderHolder(view);
            case 2:
                View tariffView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tariff, parent, false);
                BaseTariffHolder holder = new TariffHolder(tariffView);
                holder.detailsView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = holder.getAdapterPosition();
                        // NO_POSITION is skipped because the row may be leaving the list. The cast
                        // to Carrier holds because only non-category elements get type 2.
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onTariffDetails((Carrier) items.get(position));
                        }
                    }
                });
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = holder.getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onTariffSelected((Carrier) items.get(position));
                        }
                    }
                });
                return holder;
            // getItemViewType only yields 1 or 2, so this branch is not reached.
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        switch (getItemViewType(position)) {
            case 2:
                TariffHolder holder = (TariffHolder) viewHolder;
                Carrier carrier = (Carrier) items.get(position);

                // Both branches set the background, price style and title weight, so a recycled
                // holder never keeps the look of an earlier row.
                if (carrier.id == selectedTariffId) {
                    ViewUtils.setBackground(holder.itemView, ContextCompat.getDrawable(context, R.drawable.selector));
                    // The single-argument setTextAppearance exists only from API 23; older devices
                    // need the form that takes a Context.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        holder.priceView.setTextAppearance(R.style.TextViewStyle);
                    } else {
                        holder.priceView.setTextAppearance(context, R.style.TextViewStyle);
                    }
                    TypefaceHelper.applyBoldViews(holder.titleView);
                } else {
                    ViewUtils.setBackground(holder.itemView, null);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        holder.priceView.setTextAppearance(R.style.TextViewStyleSecondary);
                    } else {
                        holder.priceView.setTextAppearance(context, R.style.TextViewStyleSecondary);
                    }
                    TypefaceHelper.applyRegularViews(holder.titleView);
                }
                // Applied after setTextAppearance, which can set a typeface from the style, so the
                // price always ends up regular.
                TypefaceHelper.applyRegularViews(holder.priceView);

                holder.titleView.setText(carrier.name);
                holder.subtitleView.setText(carrier.description);
                holder.detailsView.setVisibility(View.VISIBLE);
                holder.detailsView.setContentDescription(context.getString(R.string.TariffDetails));

                // For carrier id 7 the lookup key is "7". A non-empty price comment replaces the
                // description shown as the subtitle.
                if (tariffPrices != null && tariffPrices.containsKey(String.valueOf(carrier.id))) {
                    TariffPrice tariffPrice = tariffPrices.get(String.valueOf(carrier.id));
                    holder.priceView.setVisibility(View.VISIBLE);
                    holder.priceView.setText(tariffPrice.getPrice());
                    if (!TextUtils.isEmpty(tariffPrice.getComment())) {
                        holder.subtitleView.setText(tariffPrice.getComment());
                    }
                } else {
                    holder.priceView.setVisibility(View.GONE);
                }

                // With rows A, x, y, B, z the divider shows under y only: x is followed by a
                // carrier and z is the last row. INVISIBLE keeps the divider's space in every
                // carrier row.
                boolean isLastSelection = getItemCount() > position + 1 && getItemViewType(position + 1) == 1;
                ViewUtils.setVisibility(holder.dividerView, isLastSelection ? View.VISIBLE : View.INVISIBLE);
                break;

            case 1:
                HeaderHolder headerHolder = (HeaderHolder) viewHolder;
                TariffCategory category = (TariffCategory) items.get(position);

                // Icon and title come from the category itself, and no click listener is set on
                // headers.
                headerHolder.iconView.setImageResource(category.getIconRes());
                headerHolder.titleView.setText(category.title);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Relies on the element class alone, so any non-category element is treated as a Carrier.
        return items.get(position) instanceof TariffCategory ? 1 : 2;
    }

    public void setTariffPrices(Map<String, TariffPrice> tariffPrices) {
        // Prices can change without the items changing, and a full refresh rebinds every visible
        // carrier row.
        this.tariffPrices = tariffPrices;
        this.notifyDataSetChanged();
    }

    public class HeaderHolder extends RecyclerView.ViewHolder {

        ImageView iconView;
        TextView titleView;

        public HeaderHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.item_header_icon);
            titleView = view.findViewById(R.id.item_header_title);
            TypefaceHelper.applyMedium(new TextView[]{titleView});
        }
    }

    public class TariffHolder extends BaseTariffHolder {

        View dividerView;
        TextView priceView;

        public TariffHolder(View view) {
            super(view);
            priceView = view.findViewById(R.id.tariff_price);
            dividerView = view.findViewById(R.id.item_divider);
            TypefaceHelper.applyRegularViews(priceView);
        }
    }
}
