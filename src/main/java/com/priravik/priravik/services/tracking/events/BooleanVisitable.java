/*
 * Carries a single on/off flag that is fixed at construction and defaults to off, and reports it
 * to a TrackingListener through onActiveChanged.
 */
package com.priravik.priravik.services.tracking.events;

import com.priravik.priravik.services.tracking.TrackingListener;

public class BooleanVisitable implements Visitable {

    private boolean enabled;

    public BooleanVisitable() {
        this(false);
    }

    public BooleanVisitable(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void accept(TrackingListener listener) {
        // A null listener is skipped without error.
        if (listener != null) {
            listener.onActiveChanged(isEnabled());
        }
    }
}
