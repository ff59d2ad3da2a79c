package com.priravik.priravik.job;

/**
 * A unit of work run by JobManager on its worker thread. The tag names the kind of job and the key
 * its owner; both travel with the job's events. Jobs are tracked by identity.
 */
public abstract class Job {

    protected final String tag;
    protected final String key;

    public Job(String tag, String key) {
        this.tag = tag;
        this.key = key;
    }

    /**
     * The step before execute: calls onReady when the job may run, or onFailed when it can't.
     */
    public void runSync(Runnable onReady, Runnable onFailed) {
        onReady.run();
    }

    public abstract void execute() throws Exception;

    /**
     * Called when execute throws, or with null when the step before it failed.
     */
    public abstract void onError(Exception e);
}
