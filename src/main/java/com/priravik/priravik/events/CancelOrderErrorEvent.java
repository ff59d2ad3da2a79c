/*
 * Unlike most failure events, carries a boxed order id, which may be null, besides the tag and
 * key.
 */
package com.priravik.priravik.events;

public class CancelOrderErrorEvent extends BaseJobEvent {

    public final Long orderId;

    public CancelOrderErrorEvent(Long orderId, String tag, String key) {
        super(tag, key);
        this.orderId = orderId;
    }
}
