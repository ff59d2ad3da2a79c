package com.priravik.priravik.job;

import com.priravik.priravik.events.GetMeetPointsErrorEvent;
import com.priravik.priravik.events.GetMeetPointsEvent;

import java.io.IOException;
import java.util.List;
import org.greenrobot.eventbus.EventBus;

/**
 * from, to and query are boxed and may be null; they go to the client unchanged. The returned list
 * is posted without checks.
 */
public class FilterJob extends NetworkJob {

    private Integer from;
    private Integer to;
    private String query;

    public FilterJob(Integer from, Integer to, String query, String tag, String key) {
        super(tag, key);
        this.from = from;
        this.to = to;
        this.query = query;
    }

    @Override
    public void execute() throws IOException {
        List<String> points = apiClient.getMeetPoints(from, to, query, headersProvider.getHeaders());

        GetMeetPointsEvent getMeetPointsEvent = new GetMeetPointsEvent(points, tag, key);
        EventBus.getDefault().postSticky(getMeetPointsEvent);
    }

    @Override
    public void onError(Exception e) {
        GetMeetPointsErrorEvent getMeetPointsErrorEvent = new GetMeetPointsErrorEvent(tag, key);
        EventBus.getDefault().postSticky(getMeetPointsErrorEvent);
    }
}
