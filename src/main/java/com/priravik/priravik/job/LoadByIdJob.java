package com.priravik.priravik.job;

import com.priravik.priravik.events.CallToDriverErrorEvent;
import com.priravik.priravik.events.CallToDriverEvent;
import com.priravik.priravik.struct.SuccessMessageResponse;

import java.io.IOException;
import org.greenrobot.eventbus.EventBus;

/**
 * Calls the driver for the given id and posts the response. The error event carries no id, so
 * callers match it only by tag and key.
 */
public class LoadByIdJob extends NetworkJob{

    long id;

    public LoadByIdJob(long id, String tag, String key) {
        super(tag, key);
        this.id = id;
    }

    @Override
    public void execute() throws IOException {
        SuccessMessageResponse smr = apiClient.callToDriver(id, headersProvider.getHeaders());

        CallToDriverEvent ridesEvent = new CallToDriverEvent(smr, tag, key);
        EventBus.getDefault().postSticky(ridesEvent);
    }

    @Override
    public void onError(Exception e) {
        CallToDriverErrorEvent ridesEvent = new CallToDriverErrorEvent(tag, key);
        EventBus.getDefault().postSticky(ridesEvent);
    }
}
