/*
 * Fetches the cancellation reasons for the given id and posts the list as a sticky event; a
 * failure posts a sticky error event. Both carry tag and key for matching.
 */
package com.priravik.priravik.job;

import com.priravik.priravik.events.GetCancelReasonsErrorEvent;
import com.priravik.priravik.events.GetCancelReasonsEvent;
import com.priravik.priravik.struct.KeyValue;

import java.io.IOException;
import java.util.List;
import org.greenrobot.eventbus.EventBus;

public class GetCancelReasonsJob extends NetworkJob {

    private Long id;

    public GetCancelReasonsJob(Long id, String tag, String key) {
        super(tag, key);
        this.id = id;
    }

    @Override
    public void execute() throws IOException {
        // Each entry is a KeyValue, the same type CancelOrderJob takes as its reason.
        List<KeyValue> cancelReasons = apiClient.getCancelReasons(id, headersProvider.getHeaders());

        GetCancelReasonsEvent getCancelReasonsEvent = new GetCancelReasonsEvent(cancelReasons, tag, key);
        EventBus.getDefault().postSticky(getCancelReasonsEvent);
    }

    @Override
    public void onError(Exception e) {
        GetCancelReasonsErrorEvent getCancelReasonsErrorEvent = new GetCancelReasonsErrorEvent(tag, key);
        EventBus.getDefault().postSticky(getCancelReasonsErrorEvent);
    }
}
