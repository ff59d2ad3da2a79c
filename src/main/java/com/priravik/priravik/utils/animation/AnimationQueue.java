/*
 * Wraps a single AnimatorSet that is filled once in the constructor. start, isRunning and cancel
 * pass straight to that set.
 */
package com.priravik.priravik.utils.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;

/**
 * Runs animators one after another.
 */
public class AnimationQueue {

    public enum Order {
        SEQUENTIALLY
    }

    private final AnimatorSet set = new AnimatorSet();

    public AnimationQueue(Order order, Animator... animators) {
        set.playSequentially(animators);
    }

    public void start() {
        set.start();
    }

    public boolean isRunning() {
        return set.isRunning();
    }

    public void cancel() {
        set.cancel();
    }

    /**
     * Detaches listeners from the set and from each child animator. A running set keeps playing;
     * only the callbacks stop.
     */
    public void release() {
        set.removeAllListeners();
        for (Animator animator : set.getChildAnimations()) {
            animator.removeAllListeners();
        }
    }
}
