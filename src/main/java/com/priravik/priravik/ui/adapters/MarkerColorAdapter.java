/*
 * Shows one ImageView per colour string, each drawn by BitmapUtils as a circle, with the selected
 * flag set for the colour that equals the current choice. A tap stores that colour as the choice,
 * redraws every row so both the old and the new circle change, and then hands the colour to the
 * listener.
 */
package com.priravik.priravik.ui.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.priravik.priravik.ui.helpers.BitmapUtils;

import java.util.List;

/**
 * The marker colours to choose from, one circle each; the chosen one carries the logo. A tap
 * chooses that colour.
 */
public class MarkerColorAdapter extends RecyclerView.Adapter<MarkerColorAdapter.ColorHolder> {

    private final List<String> colors;
    /**
     * Compared with equals against each colour, so duplicate colours in the list are all marked
     * and a null choice marks none.
     */
    private String selected;
    private final MarkerColorListener listener;

    public MarkerColorAdapter(List<String> colors, String selected, MarkerColorListener listener) {
        this.colors = colors;
        this.selected = selected;
        this.listener = listener;
    }

    @Override
    public ColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ColorHolder holder = new ColorHolder(new ImageView(parent.getContext()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                selected = colors.get(position);
                // The whole list is redrawn because the position of the previously chosen circle
                // is not kept.
                notifyDataSetChanged();
                listener.onMarkerColorSelected(selected);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ColorHolder holder, int position) {
        String color = colors.get(position);
        ((ImageView) holder.itemView).setImageBitmap(BitmapUtils.createColorCircleIcon(
                holder.itemView.getContext(), color, "", color.equals(selected)));
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    public static class ColorHolder extends RecyclerView.ViewHolder {
        ColorHolder(View view) {
            super(view);
        }
    }

    public interface MarkerColorListener {
        void onMarkerColorSelected(String color);
    }
}
