/*
 * A job result with the server's SuccessMessageResponse and a boxed order id, which may be null,
 * plus the tag and key.
 */
package com.priravik.priravik.events;

import com.priravik.priravik.struct.SuccessMessageResponse;

public class ClientGoesOutEvent extends BaseJobEvent {

    public final SuccessMessageResponse response;
    public final Long orderId;

    public ClientGoesOutEvent(SuccessMessageResponse response, Long orderId, String tag, String key) {
        super(tag, key);
        this.response = response;
        this.orderId = orderId;
    }
}
