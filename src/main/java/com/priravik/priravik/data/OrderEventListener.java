package com.priravik.priravik.data;

/** Told when a store it registered with for an {@link UpdateSource} type changes. */
public interface OrderEventListener {

    void onSourceChanged(UpdateSource source);
}
