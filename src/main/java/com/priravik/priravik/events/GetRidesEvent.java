/*
 * A job result with a list of Status trips, plus the tag and key.
 */
package com.priravik.priravik.events;

import com.priravik.priravik.struct.status.Status;

import java.util.List;

public class GetRidesEvent extends BaseJobEvent {

    public final List<Status> trips;

    public GetRidesEvent(List<Status> trips, String tag, String key) {
        super(tag, key);
        this.trips = trips;
    }
}
