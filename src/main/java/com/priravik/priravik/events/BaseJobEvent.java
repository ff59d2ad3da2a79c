package com.priravik.priravik.events;

/**
 * A job's result: jobId is the job's tag and sessionId its key, which subscribers compare with
 * their own to pick out the results of the jobs they started.
 */
public class BaseJobEvent {

    public final String jobId;
    public final String sessionId;

    public BaseJobEvent(String jobId, String sessionId) {
        this.jobId = jobId;
        this.sessionId = sessionId;
    }
}
