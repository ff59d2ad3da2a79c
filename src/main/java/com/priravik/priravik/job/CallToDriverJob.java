/*
 * Sends the callToDriver request for the given id and posts the server's response, or an error
 * event on failure, as sticky events on the default EventBus. A subscriber that registers later
 * still receives the last one.
 */
package com.priravik.priravik.job;

import com.priravik.priravik.events.CallToDriverErrorEvent;
import com.priravik.priravik.events.CallToDriverEvent;
import com.priravik.priravik.struct.SuccessMessageResponse;

import java.io.IOException;
import org.greenrobot.eventbus.EventBus;

public class CallToDriverJob extends NetworkJob{

    long id;

    public CallToDriverJob(long id, String tag, String key) {
        super(tag, key);
        this.id = id;
    }

    @Override
    public void execute() throws IOException {
        SuccessMessageResponse smr = apiClient.callToDriver(id, headersProvider.getHeaders());

        CallToDriverEvent callToDriverEvent = new CallToDriverEvent(smr, tag, key);
        // The event stays in EventBus's sticky store and is delivered again to each new subscriber
        // until it is removed.
        EventBus.getDefault().postSticky(callToDriverEvent);
    }

    @Override
    public void onError(Exception e) {
        CallToDriverErrorEvent callToDriverErrorEvent = new CallToDriverErrorEvent(tag, key);
        EventBus.getDefault().postSticky(callToDriverErrorEvent);
    }
}
