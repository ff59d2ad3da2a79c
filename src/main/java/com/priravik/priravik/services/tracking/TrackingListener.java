/*
 * Callbacks for changes to the tracking interval and the active flag.
 */
package com.priravik.priravik.services.tracking;

public interface TrackingListener {
    void onIntervalChanged(int trackMovingInterval);
    void onActiveChanged(boolean active);
}
