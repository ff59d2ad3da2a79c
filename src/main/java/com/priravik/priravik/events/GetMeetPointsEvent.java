/*
 * A job result with a list of plain strings, plus the tag and key.
 */
package com.priravik.priravik.events;

import java.util.List;

public class GetMeetPointsEvent extends BaseJobEvent {

    public final List<String> points;

    public GetMeetPointsEvent(List<String> points, String tag, String key) {
        super(tag, key);
        this.points = points;
    }
}
