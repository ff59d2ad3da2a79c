package ru.priravik.tools;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * View helpers that accept a missing view and do nothing with it.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    public static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public static void setBackground(View view, Drawable background) {
        if (view != null) {
            view.setBackground(background);
        }
    }
}
