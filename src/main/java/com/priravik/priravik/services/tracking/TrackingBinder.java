/*
 * A Binder that keeps, in a private field, the TrackingListener passed to its constructor.
 */
package com.priravik.priravik.services.tracking;

import android.os.Binder;

public class TrackingBinder extends Binder {
    private TrackingListener listener;

    public TrackingBinder(TrackingListener listener) {
        this.listener = listener;
    }
}
