/*
 * Holds one notification action's icon, title and intent, with no setters. hashCode is built from
 * the same three fields that equals compares, so equal alarms hash alike and a TrackingRequest
 * comparing its alarm lists gets consistent results.
 */
package com.priravik.priravik.services.tracking.models;

import android.app.PendingIntent;

/**
 * One notification action: icon, title and intent. Equality covers all three.
 */
public class  TrackingAlarm {

    private int icon;
    private String title;
    private PendingIntent intent;

    public TrackingAlarm(int icon, String title, PendingIntent intent) {
        this.icon = icon;
        this.title = title;
        this.intent = intent;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public PendingIntent getIntent() {
        return intent;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TrackingAlarm alarm = (TrackingAlarm) o;

        if (icon != alarm.icon) return false;
        // Null-safe comparison: two null titles count as equal, and a null title never equals a
        // non-null one.
        if (title != null ? !title.equals(alarm.title) : alarm.title != null) return false;
        return intent != null ? intent.equals(alarm.intent) : alarm.intent == null;

    }

    @Override
    public int hashCode() {
        // Uses the usual multiplier 31. For icon 5 with a null title and intent the result goes 5,
        // then 155, then 4805.
        int result = icon;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (intent != null ? intent.hashCode() : 0);
        return result;
    }
}
