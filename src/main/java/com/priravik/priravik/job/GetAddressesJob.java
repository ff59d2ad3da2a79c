/*
 * Searches addresses by text. It merges device headers into the request headers, calls the API
 * client with type, query, city id and the resolveCity flag, and posts the list as a sticky
 * AddressesEvent carrying the query. A failure posts the sticky AddressesErrorEvent type shared
 * with GetAddressesByLocationJob.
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

public class GetAddressesJob extends NetworkJob {

    private final int type;
    private final String query;
    private final boolean autoSelect;
    /**
     * Boxed, so it may be null; it is passed to the API client unchanged.
     */
    private final Integer cityId;
    private boolean resolveCity;
    private Context context;

    public GetAddressesJob(Context context, String tag, String key, int type, String query, boolean autoSelect, Integer cityId, boolean resolveCity) {
        super(tag, key);
        this.type = type;
        this.query = query;
        this.autoSelect = autoSelect;
        this.cityId = cityId;
        this.resolveCity = resolveCity;
        this.context = context;
    }

    @Override
    public void execute() throws IOException {
        Map<String, String> headers = headersProvider.getHeaders();
        // putAll overwrites headers of the same name, so device values win over the provider's.
        headers.putAll(ru.priravik.tools.DeviceInfo.getHeaders(context));

        // No validation happens here, so an empty or null query reaches the API client unchanged.
        List<RoutePointResponse> response = apiClient.getAddresses(type, query, cityId, resolveCity, headers);

        // No point is passed here, unlike GetAddressesByLocationJob; autoSelect and the query
        // travel with the result.
        AddressesEvent addressesEvent = new AddressesEvent(response, null, autoSelect, query, tag, key);
        EventBus.getDefault().postSticky(addressesEvent);
    }

    @Override
    public void onError(Exception e) {
        AddressesErrorEvent addressesErrorEvent = new AddressesErrorEvent(tag, key);
        EventBus.getDefault().postSticky(addressesErrorEvent);
    }
}
