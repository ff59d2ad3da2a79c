/*
 * Carries only the job's tag and key as jobId and sessionId.
 */
package com.priravik.priravik.events;

public class GetMeetPointsErrorEvent extends BaseJobEvent {

    public GetMeetPointsErrorEvent(String tag, String key) {
        super(tag, key);
    }
}
