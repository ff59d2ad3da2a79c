/*
 * Feeds a fixed array of strings to a wheel widget and sets each item's text directly in getItem
 * rather than through getItemText. On the first getItem call it measures the widest string with
 * the item's paint. From then on it gives every item at least that minimum width, so the rows
 * share one width.
 */
package com.priravik.priravik.ui.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.idrive.android.R;
import com.priravik.priravik.ui.typeface.TypefaceHelper;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class StringWheelAdapter extends AbstractWheelTextAdapter {

    private String[] values;
    private int currentIndex;

    // -1 until the widest value has been measured
    private float cachedMaxWidth;

    public StringWheelAdapter(Context context, String[] values, int currentIndex) {
        super(context, R.layout.time_number);

        this.values = values;
        this.currentIndex = currentIndex;

        cachedMaxWidth = -1;
    }

    @Override
    public View getItem(int i, View view, ViewGroup viewGroup) {
        // The superclass inflates the time_number layout or reuses the given view, which must
        // contain a TextView with id text.
        View container = super.getItem(i, view, viewGroup);

        TextView textView = container.findViewById(R.id.text);
        TypefaceHelper.applyRegularViews(textView);
        textView.setText(values[i]);

        // Measured only once. Strings 40.2 and 55.7 pixels wide give 56, raised to the view's own
        // minimum width if that is larger. A result of 0 is cached too, and then no minimum width
        // is set.
        if (cachedMaxWidth == -1) {
            cachedMaxWidth = (int)Math.ceil(measureMaxWidth(values, textView.getPaint()));
            if (cachedMaxWidth < textView.getMinimumWidth()) {
                cachedMaxWidth = textView.getMinimumWidth();
            }
        }
        if (cachedMaxWidth > 0) {
            textView.setMinimumWidth((int)cachedMaxWidth);
        }

        return container;
    }

    @Override
    public int getItemsCount() {
        return values.length;
    }

    @Override
    protected CharSequence getItemText(int i) {
        // Empty because getItem sets the text itself.
        return "";
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    @Override
    public void notifyDataChangedEvent() {
        super.notifyDataChangedEvent();
    }

    private float measureMaxWidth(String[] values, Paint paint) {
        float result = 0f;
        // Returns 0 when the array is null.
        if (this.values != null) {
            for (String s : values) {
                if (result < paint.measureText(s)) {
                    result = paint.measureText(s);
                }
            }
        }
        return result;
    }
}
