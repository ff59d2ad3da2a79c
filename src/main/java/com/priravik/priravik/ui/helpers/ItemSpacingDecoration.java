/*
 * Converts 8 dp to pixels for the screen's density and passes it to SpaceItemDecoration with 1 and
 * 0. At density 2.0, for example, the spacing is 16 px.
 */
package com.priravik.priravik.ui.helpers;

import android.content.Context;
import android.util.TypedValue;

import ru.priravik.tools.ui.SpaceItemDecoration;

/**
 * 8 dp between the rows of a vertical list.
 */
public class ItemSpacingDecoration extends SpaceItemDecoration {

    public ItemSpacingDecoration(Context context) {
        super(1, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics()));
    }
}
