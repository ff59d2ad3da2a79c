package ru.priravik.tools;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/**
 * Short messages shown in a snackbar at the bottom of the view's screen. Durations are
 * Snackbar's: 0 long, -1 short, -2 until dismissed. A missing view shows nothing.
 * <p>
 * An instance is a snackbar action: the button text and what a tap on it does.
 */
public class MessageUtils {

    private final String actionText;
    private final View.OnClickListener listener;

    public MessageUtils(String actionText, View.OnClickListener listener) {
        this.actionText = actionText;
        this.listener = listener;
    }

    public String getActionText() {
        return actionText;
    }

    public View.OnClickListener getListener() {
        return listener;
    }

    public static void showSnackbar(View view, String text, int duration) {
        if (view != null) Snackbar.make(view, text, duration).show();
    }

    public static void showSnackbar(View view, int textRes, int duration) {
        if (view != null) Snackbar.make(view, textRes, duration).show();
    }

    public static void showMessage(View view, String text, int duration) {
        showSnackbar(view, text, duration);
    }

    public static void showMessageRes(View view, int textRes, int duration) {
        showSnackbar(view, textRes, duration);
    }
}
