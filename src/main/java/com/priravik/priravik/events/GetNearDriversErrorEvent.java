/*
 * Only the job's tag and key, stored as jobId and sessionId.
 */
package com.priravik.priravik.events;

public class GetNearDriversErrorEvent extends BaseJobEvent {

    public GetNearDriversErrorEvent(String tag, String key) {
        super(tag, key);
    }
}
