/*
 * Carries one int fixed at construction and reports it to a TrackingListener through
 * onIntervalChanged, doing nothing for a null listener.
 */
package com.priravik.priravik.services.tracking.events;

import com.priravik.priravik.services.tracking.TrackingListener;

public class IntVisitable implements Visitable {

    private int value;

    public IntVisitable(int value) {
        this.value = value;
    }

    @Override
    public void accept(TrackingListener listener) {
        if (listener != null) {
            listener.onIntervalChanged(value);
        }
    }
}
