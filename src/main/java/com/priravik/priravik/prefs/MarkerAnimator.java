package com.priravik.priravik.prefs;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;

/** Pulses a map marker between two scales while an address is being looked up. */
public class MarkerAnimator {

    private View view;
    private final ObjectAnimator animator;

    public MarkerAnimator(View view, float minScale, float maxScale, int duration) {
        this.view = view;
        animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, minScale, maxScale),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, minScale, maxScale));
        animator.setDuration(duration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
    }

    public void start() {
        start(0);
    }

    /** Starts pulsing after the delay in ms, unless it already pulses. */
    public void start(int delay) {
        if (view == null || animator.isStarted()) return;
        animator.setStartDelay(delay);
        animator.start();
    }

    /** Stops and puts the marker back at its normal size. */
    public void stop() {
        animator.cancel();
        if (view != null) {
            view.setScaleX(1f);
            view.setScaleY(1f);
        }
    }

    public void release() {
        stop();
        animator.setTarget(null);
        view = null;
    }
}
