/*
 * A job result with the server's SuccessMessageResponse and the order id, along with the tag and
 * key that BaseJobEvent keeps.
 */
package com.priravik.priravik.events;

import com.priravik.priravik.struct.SuccessMessageResponse;

public class AddWaitTimeEvent extends BaseJobEvent {

    public final SuccessMessageResponse response;
    public final long orderId;

    public AddWaitTimeEvent(SuccessMessageResponse response, long orderId, String tag, String key) {
        super(tag, key);
        this.response = response;
        this.orderId = orderId;
    }
}
