/*
 * Looks up meet points for an address and hands the string list to subscribers through sticky
 * EventBus events. The constructor stores the three lookup values, and execute sends them with the
 * provider's headers. Any exception ends in onError, which posts a sticky error event.
 */
package com.priravik.priravik.job;

import com.priravik.priravik.events.GetMeetPointsErrorEvent;
import com.priravik.priravik.events.GetMeetPointsEvent;

import java.io.IOException;
import java.util.List;
import org.greenrobot.eventbus.EventBus;

/**
 * addressId, streetId and house are boxed and may be null; they go to the client unchanged. The
 * returned list is posted without checks.
 */
public class GetMeetPointsJob extends NetworkJob {

    private Integer addressId;
    private Integer streetId;
    private String house;

    public GetMeetPointsJob(Integer addressId, Integer streetId, String house, String tag, String key) {
        super(tag, key);
        this.addressId = addressId;
        this.streetId = streetId;
        this.house = house;
    }

    @Override
    public void execute() throws IOException {
        List<String> points = apiClient.getMeetPoints(addressId, streetId, house, headersProvider.getHeaders());

        GetMeetPointsEvent getMeetPointsEvent = new GetMeetPointsEvent(points, tag, key);
        EventBus.getDefault().postSticky(getMeetPointsEvent);
    }

    @Override
    public void onError(Exception e) {
        // The error event holds none of the lookup values, so a listener can tell which address
        // failed only by tag and key.
        GetMeetPointsErrorEvent getMeetPointsErrorEvent = new GetMeetPointsErrorEvent(tag, key);
        EventBus.getDefault().postSticky(getMeetPointsErrorEvent);
    }
}
