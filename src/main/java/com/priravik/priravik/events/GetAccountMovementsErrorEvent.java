/*
 * Holds only the tag and key, kept as jobId and sessionId.
 */
package com.priravik.priravik.events;

public class GetAccountMovementsErrorEvent extends BaseJobEvent {

    public GetAccountMovementsErrorEvent(String tag, String key) {
        super(tag, key);
    }
}
