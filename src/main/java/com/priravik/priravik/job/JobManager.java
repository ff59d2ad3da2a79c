/*
 * Queues jobs on a background thread named network and tracks each job's state in a concurrent map
 * that callers query or clear by tag and key. addJob records the job as ADDED, then posts it to
 * the thread's Handler. When its turn comes, the job is skipped if it was removed in the meantime.
 * Otherwise runSync gets one callback that marks it RUNNING and calls execute, and one that calls
 * onError(null). Either way the job leaves the map when done, and a NetworkJob failure inside
 * execute is also reported to analytics.
 */
package com.priravik.priravik.job;

import android.os.Handler;
import android.os.HandlerThread;

import com.priravik.priravik.PriravikApplication;
import com.priravik.priravik.feature.analytics.core.EventParams;
import com.priravik.priravik.feature.analytics.core.IAnalytics;
import com.priravik.priravik.prefs.AppUtils;
import com.priravik.priravik.receivers.ConnectivityObserver;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;

import ru.priravik.tools.DeviceUtils;

public class JobManager {

    /**
     * Set by inject(this) in the constructor before any job is queued, so reportFailure can rely
     * on it.
     */
    @Inject
    IAnalytics analytics;
    @Inject
    ConnectivityObserver connectivity;

    private Handler handler;
    /**
     * Holds only jobs that are queued or running; getJobState reports UNKNOWN for anything else,
     * including finished jobs.
     */
    private ConcurrentHashMap<Job, JobState> jobs;

    public JobManager() {
        // Injection comes first so that analytics and connectivity are set before any work can
        // run.
        PriravikApplication.getAppComponent().inject(this);
        jobs = new ConcurrentHashMap<>();
        // The handler must exist before addJob posts to it.
        initWorker();
    }

    public void addJob(final Job job) {
        ru.priravik.tools.Logger.debug("com.priravik.priravik.job_manager", "POST JOB " + job);
        // The state is recorded before posting, so getJobState reports ADDED at once even though the
        // job starts later.
        jobs.put(job, JobState.ADDED);

        handler.post(new Runnable() {
            @Override
            public void run() {
                // The job may have been removed before the worker got to it
                if (!jobs.containsKey(job)) return;

                ru.priravik.tools.Logger.debug("com.priravik.priravik.job_manager", "JOB PRE SYNC " + job);
                job.runSync(new Runnable() {
                    @Override
                    public void run() {
                        ru.priravik.tools.Logger.debug("com.priravik.priravik.job_manager", "JOB RUNNING " + job);
                        jobs.put(job, JobState.RUNNING);
                        // Any exception from execute is reported first, then handed to the job's
                        // onError so the job can post its error event.
                        try {
                            job.execute();
                        } catch (Exception e) {
                            reportFailure(job, e);
                            job.onError(e);
                            ru.priravik.tools.Logger.error("com.priravik.priravik.job_manager", "JOB RUN THREW EXCEPTION " + e.toString());
                            e.printStackTrace();
                        } finally {
                            // Runs on success and failure alike, so getJobState falls back to
                            // UNKNOWN once the job finishes.
                            remove(job);
                        }
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        // No exception is available here, so onError gets null; the job classes
                        // build their error events from tag and key alone and ignore the argument.
                        job.onError(null);
                        remove(job);
                        ru.priravik.tools.Logger.error("com.priravik.priravik.job_manager", "JOB PRE SYNC THREW EXCEPTION");
                    }
                });
            }
        });
    }

    private void initWorker() {
        // One Looper thread handles the posted runnables one after another, in posting order.
        HandlerThread handlerThread = new HandlerThread("network");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Scans every entry and returns the state of the first job whose tag and key both match. With
     * several matches, the result depends on the map's iteration order.
     */
    public JobState getJobState(String tag, String key) {
        for (Map.Entry<Job, JobState> jobEntry : jobs.entrySet()) {
            if (jobEntry.getKey().tag.equals(tag) && jobEntry.getKey().key.equals(key)) {
                return jobEntry.getValue();
            }
        }
        return JobState.UNKNOWN;
    }

    public void remove(Job job) {
        jobs.remove(job);
    }

    /**
     * Removes only the first matching job, even when several share the tag and key; a running job
     * keeps running and is just no longer tracked.
     */
    public void cancelJobs(String tag, String key) {
        Job job = null;
        for (Map.Entry<Job, JobState> jobEntry : jobs.entrySet()) {
            if (jobEntry.getKey().tag.equals(tag) && jobEntry.getKey().key.equals(key)) {
                job = jobEntry.getKey();
                break;
            }
        }
        if (job != null) {
            jobs.remove(job);
        }
    }

    /**
     * Only NetworkJob failures are tracked. For example, a CancelOrderJob that fails while offline
     * sends st_net 0, error set to the exception text and method CancelOrderJob.
     */
    private void reportFailure(Job job, Exception e) {
        if (job instanceof NetworkJob) {
            // Throwable is caught so a failure in analytics never keeps the caller from going on
            // to onError.
            try {
                analytics.trackEvent("sFailedRequest",
                        EventParams.fillParams(new HashMap<>(),
                        new kotlin.Pair<>("st_net", connectivity.isConnected() ? "1" : "0"),
                        new kotlin.Pair<>("error", e.toString()),
                        new kotlin.Pair<>("mnc", String.valueOf(DeviceUtils.getMnc(PriravikApplication.getContext()))),
                        new kotlin.Pair<>("server", ((NetworkJob) job).apiClient.getServer()),
                        new kotlin.Pair<>("method", job.getClass().getSimpleName()),
                        new kotlin.Pair<>("screen", AppUtils.getTopActivitySimpleName(PriravikApplication.getContext()))));
            } catch (Throwable e2) {
                e2.printStackTrace();
            }
        }
    }
}
