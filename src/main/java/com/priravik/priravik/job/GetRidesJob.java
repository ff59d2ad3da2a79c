/*
 * Loads the rides list and posts either GetRidesEvent or GetRidesErrorEvent with plain post, not
 * postSticky, so only subscribers registered at posting time receive it. A null list and a thrown
 * exception lead to the same error event: the first comes from execute, the second through
 * onError.
 */
package com.priravik.priravik.job;

import com.priravik.priravik.events.GetRidesErrorEvent;
import com.priravik.priravik.events.GetRidesEvent;
import com.priravik.priravik.struct.status.Status;

import java.io.IOException;
import java.util.List;
import org.greenrobot.eventbus.EventBus;

public class GetRidesJob extends NetworkJob {

    public GetRidesJob(String tag, String key) {
        super(tag, key);
    }

    @Override
    public void execute() throws IOException {
        List<Status> rides = apiClient.getRides(headersProvider.getHeaders());

        // A null list is reported as an error here, so listeners get the same error event as when
        // the request throws.
        if (rides != null) {
            GetRidesEvent ridesEvent = new GetRidesEvent(rides, tag, key);
            EventBus.getDefault().post(ridesEvent);
        } else {
            GetRidesErrorEvent ridesErrorEvent = new GetRidesErrorEvent(tag, key);
            EventBus.getDefault().post(ridesErrorEvent);
        }
    }

    @Override
    public void onError(Exception e) {
        // e is not used. It may be null when the step before execute failed.
        GetRidesErrorEvent ridesErrorEvent = new GetRidesErrorEvent(tag, key);
        EventBus.getDefault().post(ridesErrorEvent);
    }
}
