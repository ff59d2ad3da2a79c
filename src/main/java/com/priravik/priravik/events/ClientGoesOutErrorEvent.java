/*
 * Besides the tag and key, it keeps a boxed order id, which may be null.
 */
package com.priravik.priravik.events;

public class ClientGoesOutErrorEvent extends BaseJobEvent {

    public final Long orderId;

    public ClientGoesOutErrorEvent(Long orderId, String tag, String key) {
        super(tag, key);
        this.orderId = orderId;
    }
}
