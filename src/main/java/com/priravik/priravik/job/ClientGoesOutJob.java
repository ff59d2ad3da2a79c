/*
 * Sends the clientGoesOut request for the given id and posts the response with that id, tag and
 * key on the default EventBus; a failure posts an error event with the same id. Both are plain
 * posts, so only subscribers registered at that moment receive them.
 */
package com.priravik.priravik.job;

import com.priravik.priravik.events.ClientGoesOutErrorEvent;
import com.priravik.priravik.events.ClientGoesOutEvent;
import com.priravik.priravik.struct.SuccessMessageResponse;

import java.io.IOException;
import org.greenrobot.eventbus.EventBus;

public class ClientGoesOutJob extends NetworkJob {

    private Long id;

    public ClientGoesOutJob(Long id, String tag, String key) {
        super(tag, key);
        this.id = id;
    }

    @Override
    public void execute() throws IOException {
        SuccessMessageResponse smr = apiClient.clientGoesOut(id, headersProvider.getHeaders());

        ClientGoesOutEvent clientGoesOutEvent = new ClientGoesOutEvent(smr, id, tag, key);
        EventBus.getDefault().post(clientGoesOutEvent);
    }

    @Override
    public void onError(Exception e) {
        ClientGoesOutErrorEvent clientGoesOutErrorEvent = new ClientGoesOutErrorEvent(id, tag, key);
        EventBus.getDefault().post(clientGoesOutErrorEvent);
    }
}
