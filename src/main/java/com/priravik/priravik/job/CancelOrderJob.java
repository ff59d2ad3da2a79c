/*
 * Cancels the order with the given id for the chosen reason and posts the response as a sticky
 * event; a failure posts a sticky error event. Both events carry the id along with tag and key, so
 * a subscriber can tell whose cancellation finished.
 */
package com.priravik.priravik.job;

import com.priravik.priravik.events.CancelOrderErrorEvent;
import com.priravik.priravik.events.CancelOrderEvent;
import com.priravik.priravik.struct.KeyValue;
import com.priravik.priravik.struct.SuccessMessageResponse;

import java.io.IOException;
import org.greenrobot.eventbus.EventBus;

public class CancelOrderJob extends NetworkJob {

    /**
     * A boxed Long passed unchanged to the API client and to both events.
     */
    private Long id;
    private KeyValue reason;

    public CancelOrderJob(Long id, KeyValue reason, String tag, String key) {
        super(tag, key);
        this.id = id;
        this.reason = reason;
    }

    @Override
    public void execute() throws IOException {
        SuccessMessageResponse smr = apiClient.cancelOrder(id, reason, headersProvider.getHeaders());

        CancelOrderEvent cancelOrderEvent = new CancelOrderEvent(smr, id, tag, key);
        EventBus.getDefault().postSticky(cancelOrderEvent);
    }

    @Override
    public void onError(Exception e) {
        CancelOrderErrorEvent cancelOrderErrorEvent = new CancelOrderErrorEvent(id, tag, key);
        EventBus.getDefault().postSticky(cancelOrderErrorEvent);
    }
}
