package com.priravik.priravik.job;

import android.content.Context;

import com.priravik.priravik.events.AddressesErrorEvent;
import com.priravik.priravik.events.AddressesEvent;
import com.priravik.priravik.struct.RoutePointResponse;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.EventBus;

public class NearbyJob extends NetworkJob {

    private final int type;
    private final String query;
    private final boolean sendOnly;
    private final Integer cityId;
    private boolean flag;
    private Context context;

    public NearbyJob(Context context, String tag, String key, int type, String query, boolean sendOnly, Integer cityId, boolean flag) {
        super(tag, key);
        this.type = type;
        this.query = query;
        this.sendOnly = sendOnly;
        this.cityId = cityId;
        this.flag = flag;
        this.context = context;
    }

    @Override
    public void execute() throws IOException {
        Map<String, String> headers = headersProvider.getHeaders();
        // Device headers are merged into the map from getHeaders and replace entries with the same
        // name. If that map is unmodifiable, this call throws and the job ends in onError.
        headers.putAll(ru.priravik.tools.DeviceInfo.getHeaders(context));

        List<RoutePointResponse> response = apiClient.getAddresses(type, query, cityId, flag, headers);

        // No map object is passed here, unlike MapRoutesJob; sendOnly and the query travel with
        // the result.
        AddressesEvent addressesEvent = new AddressesEvent(response, null, sendOnly, query, tag, key);
        EventBus.getDefault().postSticky(addressesEvent);
    }

    @Override
    public void onError(Exception e) {
        AddressesErrorEvent addressesEvent = new AddressesErrorEvent(tag, key);
        EventBus.getDefault().postSticky(addressesEvent);
    }
}
