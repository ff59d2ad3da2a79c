/*
 * Pairs a SuccessMessageResponse with the Status stored as trip, and passes the tag and key to
 * BaseJobEvent; both fields are final and set once in the constructor.
 */
package com.priravik.priravik.events;

import com.priravik.priravik.struct.SuccessMessageResponse;
import com.priravik.priravik.struct.status.Status;

public class HistoryDeleteEvent extends BaseJobEvent {

    public final SuccessMessageResponse response;
    public final Status trip;

    public HistoryDeleteEvent(SuccessMessageResponse response, Status trip, String tag, String key) {
        super(tag, key);
        this.response = response;
        this.trip = trip;
    }
}
