package com.priravik.priravik.job;

import android.content.Context;

import com.priravik.priravik.events.AddressesErrorEvent;
import com.priravik.priravik.events.AddressesEvent;
import com.priravik.priravik.struct.RoutePointResponse;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.EventBus;

public class MapRoutesJob extends NetworkJob {

    private Context context;
    private boolean sendOnly;
    private org.osmdroid.api.IGeoPoint map;

    public MapRoutesJob(Context context, String tag, String key, boolean sendOnly, org.osmdroid.api.IGeoPoint map) {
        super(tag, key);
        this.context = context;
        this.sendOnly = sendOnly;
        this.map = map;
    }

    @Override
    public void execute() throws IOException {
        Map<String, String> headers = headersProvider.getHeaders();
        // Device headers are merged into the map from getHeaders, replacing entries with the same
        // name.
        headers.putAll(ru.priravik.tools.DeviceInfo.getHeaders(context));

        List<RoutePointResponse> addresses = apiClient.getAddressesByLocation(map, headers);

        // The map object is passed along with an empty query. This sets these results apart from
        // NearbyJob's, which carry null and the query text.
        AddressesEvent addressesEvent = new AddressesEvent(addresses, map, sendOnly, "", tag, key);
        EventBus.getDefault().postSticky(addressesEvent);
    }

    @Override
    public void onError(Exception e) {
        AddressesErrorEvent addressesErrorEvent = new AddressesErrorEvent(tag, key);
        EventBus.getDefault().postSticky(addressesErrorEvent);
    }
}
