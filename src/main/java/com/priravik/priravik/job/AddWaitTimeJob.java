/*
 * Asks the backend to extend the waiting time of one order and reports the outcome as sticky
 * events. execute sends the order id with the provider's headers. When it throws, JobManager hands
 * the exception to onError, which posts the error event instead. postSticky keeps the last event
 * of each type, so a subscriber that registers later still receives it.
 */
package com.priravik.priravik.job;

import com.priravik.priravik.events.AddWaitTimeErrorEvent;
import com.priravik.priravik.events.AddWaitTimeEvent;
import com.priravik.priravik.struct.SuccessMessageResponse;

import java.io.IOException;
import org.greenrobot.eventbus.EventBus;

/**
 * Extends the driver's waiting time for the order.
 */
public class AddWaitTimeJob extends NetworkJob {

    private long orderId;

    public AddWaitTimeJob(String tag, String key, long orderId) {
        super(tag, key);
        this.orderId = orderId;
    }

    @Override
    public void execute() throws IOException {
        SuccessMessageResponse smr = apiClient.addWaitTime(orderId, headersProvider.getHeaders());

        // Only the success event carries the order id. The error event holds just the tag and key.
        AddWaitTimeEvent addWaitTimeEvent = new AddWaitTimeEvent(smr, orderId, tag, key);
        EventBus.getDefault().postSticky(addWaitTimeEvent);
    }

    @Override
    public void onError(Exception e) {
        AddWaitTimeErrorEvent addWaitTimeErrorEvent = new AddWaitTimeErrorEvent(tag, key);
        EventBus.getDefault().postSticky(addWaitTimeErrorEvent);
    }
}
