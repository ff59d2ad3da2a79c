/*
 * Carries just the job's tag and key as jobId and sessionId.
 */
package com.priravik.priravik.events;

public class CallToDriverErrorEvent extends BaseJobEvent {

    public CallToDriverErrorEvent(String tag, String key) {
        super(tag, key);
    }
}
