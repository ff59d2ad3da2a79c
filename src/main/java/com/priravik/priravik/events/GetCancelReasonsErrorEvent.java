/*
 * Only the job's tag and key, kept as jobId and sessionId.
 */
package com.priravik.priravik.events;

public class GetCancelReasonsErrorEvent extends BaseJobEvent {

    public GetCancelReasonsErrorEvent(String tag, String key) {
        super(tag, key);
    }
}
