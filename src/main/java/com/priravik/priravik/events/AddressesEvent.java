/*
 * A job result holding a list of route points along with the map point, search query and
 * auto-select flag passed with them. Every field is final and set once in the constructor.
 */
package com.priravik.priravik.events;

import com.priravik.priravik.struct.RoutePointResponse;

import org.osmdroid.api.IGeoPoint;

import java.util.List;

public class AddressesEvent extends BaseJobEvent {

    public final List<RoutePointResponse> addresses;
    public final IGeoPoint point;
    public final boolean autoSelect;
    public final String query;

    public AddressesEvent(List<RoutePointResponse> addresses, IGeoPoint point, boolean autoSelect, String query, String tag, String key) {
        super(tag, key);
        this.addresses = addresses;
        this.point = point;
        this.autoSelect = autoSelect;
        this.query = query;
    }
}
