package com.priravik.priravik.job;

import com.priravik.priravik.events.ClientGoesOutErrorEvent;
import com.priravik.priravik.events.ClientGoesOutEvent;
import com.priravik.priravik.struct.SuccessMessageResponse;

import java.io.IOException;
import org.greenrobot.eventbus.EventBus;

/**
 * Both events carry the id along with the tag and key, so the outcome can be matched to the order
 * it concerns.
 */
public class LoadDetailJob extends NetworkJob {

    private Long id;

    public LoadDetailJob(Long id, String tag, String key) {
        super(tag, key);
        this.id = id;
    }

    @Override
    public void execute() throws IOException {
        SuccessMessageResponse smr = apiClient.clientGoesOut(id, headersProvider.getHeaders());

        ClientGoesOutEvent simpleDetailEvent = new ClientGoesOutEvent(smr, id, tag, key);
        EventBus.getDefault().post(simpleDetailEvent);
    }

    @Override
    public void onError(Exception e) {
        ClientGoesOutErrorEvent simpleDetailErrorEvent = new ClientGoesOutErrorEvent(id, tag, key);
        EventBus.getDefault().post(simpleDetailErrorEvent);
    }
}
