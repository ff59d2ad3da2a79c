package com.priravik.priravik.events;

import com.priravik.priravik.services.tracking.events.Visitable;

/**
 * A command for TrackingService; the visitable calls the matching TrackingListener callback.
 */
public class TrackingServiceCommandEvent extends BaseJobEvent {

    private final Visitable visitable;

    public TrackingServiceCommandEvent(Visitable visitable, String tag, String key) {
        super(tag, key);
        this.visitable = visitable;
    }

    public Visitable getVisitable() {
        return visitable;
    }
}
