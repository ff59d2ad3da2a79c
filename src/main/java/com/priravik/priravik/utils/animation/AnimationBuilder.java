/*
 * The animator's fraction runs from 0 to 1, and the given update listener reads it on each frame.
 * If setDuration is never called, the duration stays 0 and the animation ends on its first frame.
 */
package com.priravik.priravik.utils.animation;

import android.animation.ValueAnimator;

/**
 * Builds an animator that runs the given animation from progress 0 to 1.
 */
public class AnimationBuilder<T extends ValueAnimator.AnimatorUpdateListener> {

    private final T animation;
    private long duration;

    public AnimationBuilder(T animation) {
        this.animation = animation;
    }

    public AnimationBuilder<T> setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public ValueAnimator build() {
        // Each build makes a new animator, but every one shares the same listener object.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(animation);
        return animator;
    }
}
