/*
 * Looks up address candidates at a map point. It merges device headers into the request headers,
 * asks the API client for addresses at the point and posts them as a sticky AddressesEvent, the
 * same type GetAddressesJob posts. A failure posts the same sticky AddressesErrorEvent type as
 * GetAddressesJob, so the two can't be told apart by type alone.
 */
package com.priravik.priravik.job;

import android.content.Context;

import com.priravik.priravik.events.AddressesErrorEvent;
import com.priravik.priravik.events.AddressesEvent;
import com.priravik.priravik.struct.RoutePointResponse;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.EventBus;

public class GetAddressesByLocationJob extends NetworkJob {

    private Context context;
    /**
     * Not used by the request; it is only forwarded in the event.
     */
    private boolean autoSelect;
    private org.osmdroid.api.IGeoPoint point;

    public GetAddressesByLocationJob(Context context, String tag, String key, boolean autoSelect, org.osmdroid.api.IGeoPoint point) {
        super(tag, key);
        this.context = context;
        this.autoSelect = autoSelect;
        this.point = point;
    }

    @Override
    public void execute() throws IOException {
        Map<String, String> headers = headersProvider.getHeaders();
        // putAll copies the device headers over the provider's map, so a key present in both takes
        // the device value.
        headers.putAll(ru.priravik.tools.DeviceInfo.getHeaders(context));

        List<RoutePointResponse> addresses = apiClient.getAddressesByLocation(point, headers);

        // The point is passed along with an empty query. This sets these results apart from
        // GetAddressesJob's, which carry null and the query text.
        AddressesEvent addressesEvent = new AddressesEvent(addresses, point, autoSelect, "", tag, key);
        EventBus.getDefault().postSticky(addressesEvent);
    }

    @Override
    public void onError(Exception e) {
        AddressesErrorEvent addressesErrorEvent = new AddressesErrorEvent(tag, key);
        EventBus.getDefault().postSticky(addressesErrorEvent);
    }
}
