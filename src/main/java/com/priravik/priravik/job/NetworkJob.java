package com.priravik.priravik.job;

import com.priravik.priravik.PriravikApplication;
import com.priravik.priravik.api.ApiService;
import com.priravik.priravik.api.ParamsProvider;

import javax.inject.Inject;

/**
 * A job that calls the backend through the blocking client, sending the headers the provider
 * gives. Both are filled by the application component when the job is made.
 */
public abstract class NetworkJob extends Job {

    @Inject
    protected ApiService apiClient;
    @Inject
    protected ParamsProvider headersProvider;

    public NetworkJob(String tag, String key) {
        super(tag, key);
        PriravikApplication.getAppComponent().inject(this);
    }
}
