/*
 * A job result with the server's SuccessMessageResponse, plus the tag and key that BaseJobEvent
 * keeps.
 */
package com.priravik.priravik.events;

import com.priravik.priravik.struct.SuccessMessageResponse;

public class CallToDriverEvent extends BaseJobEvent {

    public final SuccessMessageResponse response;

    public CallToDriverEvent(SuccessMessageResponse response, String tag, String key) {
        super(tag, key);
        this.response = response;
    }
}
