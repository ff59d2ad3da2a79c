/*
 * Builds a padded text view with the item background colour and shows it under the anchor in a
 * popup sized to its content.
 */
package com.priravik.priravik.ui.widgets.popup;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.idrive.android.R;

/**
 * A small hint shown under a view; the caller dismisses it.
 */
public class HintPopup {

    public static PopupWindow show(View anchor, String text) {
        TextView hint = new TextView(anchor.getContext());
        hint.setText(text);
        int padding = anchor.getResources().getDimensionPixelSize(R.dimen.padding_top_title_second);
        hint.setPadding(padding, padding, padding, padding);
        hint.setBackgroundResource(R.color.bg_item_normal_state);
        PopupWindow popup = new PopupWindow(hint, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Returned because nothing here closes it; the caller must call dismiss.
        popup.showAsDropDown(anchor);
        return popup;
    }
}
