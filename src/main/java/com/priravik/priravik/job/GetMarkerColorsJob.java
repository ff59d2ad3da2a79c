/*
 * Fetches colour strings from the backend and publishes them in a sticky event, so a screen that
 * subscribes after the request ends still gets the latest result. An exception in execute leads to
 * onError and a sticky error event.
 */
package com.priravik.priravik.job;

import com.priravik.priravik.events.MarkerColorsErrorEvent;
import com.priravik.priravik.events.MarkerColorsEvent;

import java.io.IOException;
import java.util.List;
import org.greenrobot.eventbus.EventBus;

/**
 * Fetches the marker colour list with no parameters, so instances differ only by tag and key.
 */
public class GetMarkerColorsJob extends NetworkJob {

    public GetMarkerColorsJob(String tag, String key) {
        super(tag, key);
    }

    @Override
    public void execute() throws IOException {
        List<String> colors = apiClient.getMarkerColors(headersProvider.getHeaders());

        // The list is posted as returned, with no check for null or empty.
        MarkerColorsEvent markerColorsEvent = new MarkerColorsEvent(colors, tag, key);
        EventBus.getDefault().postSticky(markerColorsEvent);
    }

    @Override
    public void onError(Exception e) {
        MarkerColorsErrorEvent markerColorsErrorEvent = new MarkerColorsErrorEvent(tag, key);
        EventBus.getDefault().postSticky(markerColorsErrorEvent);
    }
}
