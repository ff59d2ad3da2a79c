package com.priravik.priravik.ui.interfaces;

import android.os.SystemClock;
import android.view.View;

/**
 * Passes a click on only when the previous accepted click is at least minInterval ms old, so a
 * double tap acts once.
 */
public abstract class DebouncedClickListener implements View.OnClickListener {

    private final long minInterval;
    private long lastClickTime;

    public DebouncedClickListener(long minInterval) {
        this.minInterval = minInterval;
    }

    public abstract void onDebouncedClick(View v);

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < minInterval) return;
        lastClickTime = now;
        onDebouncedClick(v);
    }
}
