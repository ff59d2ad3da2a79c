/*
 * Fetches drivers near a map point and posts them, together with that point, in a sticky event.
 * Failures post a non-sticky error event through onError. Before the request, execute merges
 * device headers built from the context into the provider's header map.
 */
package com.priravik.priravik.job;

import android.content.Context;

import com.priravik.priravik.events.GetNearDriversErrorEvent;
import com.priravik.priravik.events.GetNearDriversEvent;
import com.priravik.priravik.models.MapAddress;

import org.osmdroid.api.IGeoPoint;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.EventBus;

/**
 * Loads the drivers near the point. The point goes back with the result, so the caller can ask
 * again for the same place.
 */
public class NearDriversRequest extends NetworkJob {

    private Context context;
    private IGeoPoint point;

    public NearDriversRequest(Context context, IGeoPoint point, String tag, String key) {
        super(tag, key);
        this.context = context;
        this.point = point;
    }

    @Override
    public void execute() throws IOException {
        Map<String, String> headers = headersProvider.getHeaders();
        // Device entries win on name clashes. If the provider's map is unmodifiable, putAll throws
        // and the job ends in onError.
        headers.putAll(ru.priravik.tools.DeviceInfo.getHeaders(context));

        List<MapAddress> drivers = apiClient.getNearDrivers(point, headers);

        GetNearDriversEvent getNearDriversEvent = new GetNearDriversEvent(drivers, point, tag, key);
        EventBus.getDefault().postSticky(getNearDriversEvent);
    }

    @Override
    public void onError(Exception e) {
        GetNearDriversErrorEvent getNearDriversErrorEvent = new GetNearDriversErrorEvent(tag, key);
        // This uses plain post, unlike the sticky success event, so a subscriber that registers
        // later never sees this error.
        EventBus.getDefault().post(getNearDriversErrorEvent);
    }
}
