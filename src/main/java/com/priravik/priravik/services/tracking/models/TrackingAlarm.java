package com.priravik.priravik.services.tracking.models;

import android.app.PendingIntent;

/**
 * Value holder for one scheduled alarm. Equality covers requestId, tag and pendingIntent together.
 */
public class  TrackingAlarm {

    private int requestId;
    private String tag;
    private PendingIntent pendingIntent;

    public TrackingAlarm(int requestId, String tag, PendingIntent pendingIntent) {
        this.requestId = requestId;
        this.tag = tag;
        this.pendingIntent = pendingIntent;
    }

    public int getRequestId() {
        return requestId;
    }

    public String getTag() {
        return tag;
    }

    public PendingIntent getPendingIntent() {
        return pendingIntent;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TrackingAlarm alarm = (TrackingAlarm) o;

        if (requestId != alarm.requestId) return false;
        if (tag != null ? !tag.equals(alarm.tag) : alarm.tag != null) return false;
        return pendingIntent != null ? pendingIntent.equals(alarm.pendingIntent) : alarm.pendingIntent == null;

    }

    @Override
    public int hashCode() {
        int result = requestId;
        result = 31 * result + (tag != null ? tag.hashCode() : 0);
        result = 31 * result + (pendingIntent != null ? pendingIntent.hashCode() : 0);
        return result;
    }
}
