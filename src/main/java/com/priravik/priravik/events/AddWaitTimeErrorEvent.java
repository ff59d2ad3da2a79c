/*
 * Carries nothing but the job's tag and key, kept as jobId and sessionId.
 */
package com.priravik.priravik.events;

public class AddWaitTimeErrorEvent extends BaseJobEvent {

    public AddWaitTimeErrorEvent(String tag, String key) {
        super(tag, key);
    }
}
