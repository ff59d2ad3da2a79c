/*
 * Lets each event choose which TrackingListener callback receives its value.
 */
package com.priravik.priravik.services.tracking.events;

import com.priravik.priravik.services.tracking.TrackingListener;

public interface Visitable {

    void accept(TrackingListener listener);
}
