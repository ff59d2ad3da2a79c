/*
 * A job result with a list of MapAddress entries and a map point. Unlike the other events, its two
 * fields are private and read through getters, alongside the tag and key.
 */
package com.priravik.priravik.events;

import com.priravik.priravik.models.MapAddress;

import org.osmdroid.api.IGeoPoint;

import java.util.List;

public class GetNearDriversEvent extends BaseJobEvent {

    private final List<MapAddress> drivers;
    private final IGeoPoint point;

    public GetNearDriversEvent(List<MapAddress> drivers, IGeoPoint point, String tag, String key) {
        super(tag, key);
        this.drivers = drivers;
        this.point = point;
    }

    public List<MapAddress> getDrivers() {
        return drivers;
    }

    public IGeoPoint getPoint() {
        return point;
    }
}
