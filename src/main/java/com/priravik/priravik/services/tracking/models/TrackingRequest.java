/*
 * Holds everything needed to show one tracking notification. A chain of constructors fills one
 * more default at each step before the ten-argument one stores the fields. The alarms list is
 * copied on the way in, while every other object is kept by reference. After creation only two
 * mutators exist: clearAlarms empties the alarms and markAlerted sets the silent flag. Both alter
 * equals and hashCode, so a request must not be changed while it sits in a hash-based collection.
 */
package com.priravik.priravik.services.tracking.models;

import android.app.PendingIntent;

import androidx.core.util.Pair;

import com.priravik.priravik.models.plates.PlateInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Description of one tracking session: notification texts, plate number and info, content and
 * full-screen intents, alarms, optional alert text and the silent flag. Equality and hash include
 * the alarms list, so calling clearAlarms changes both.
 */
public class TrackingRequest {

    private String title;
    private String content;
    private String number;
    private PlateInfo plateInfo;
    private PendingIntent contentIntent;
    private PendingIntent fullScreenIntent;
    private List<TrackingAlarm> alarms;
    /**
     * Null means no alert, and hasAlert tests exactly this.
     */
    private Pair<String, String> alertText;
    /**
     * Starts from the constructor argument, and afterwards only markAlerted changes it, always to
     * true.
     */
    private boolean silent;
    private String status;

    /**
     * Copy constructor. The alarms list is copied again by the full constructor, so clearAlarms on
     * the copy leaves the source untouched. Title, intents, plate info and alert text are shared by
     * reference.
     */
    public TrackingRequest(TrackingRequest request) {
        // A null request fails here with a NullPointerException on the first getter.
        this(request.getTitle(),
                request.getContent(),
                request.getNumber(),
                request.getPlateInfo(),
                request.getContentIntent(),
                request.getFullScreenIntent(),
                request.getStatus(),
                request.getAlarms(),
                request.getAlertText(),
                request.isSilent());
    }

    /**
     * Not silent and without alert text.
     */
    public TrackingRequest(String title,
                           String content,
                           String number,
                           PlateInfo plateInfo,
                           PendingIntent contentIntent,
                           PendingIntent fullScreenIntent,
                           String status,
                           List<TrackingAlarm> alarms) {
        // Delegates with a null alert text, and that constructor delegates again with silent
        // false, so this form yields hasAlert false and isSilent false.
        this(title, content, number, plateInfo, contentIntent, fullScreenIntent, status, alarms, null);
    }

    public TrackingRequest(String title,
                           String content,
                           String number,
                           PlateInfo plateInfo,
                           PendingIntent contentIntent,
                           PendingIntent fullScreenIntent,
                           String status,
                           List<TrackingAlarm> alarms,
                           Pair<String, String> alertText) {
        // Fixes silent to false and keeps the alert text as passed, so a non-null pair makes
        // hasAlert true.
        this(title, content, number, plateInfo, contentIntent, fullScreenIntent, status, alarms, alertText, false);
    }

    /**
     * status comes before alarms in this argument order, and the copy constructor relies on the
     * same order.
     */
    public TrackingRequest(String title,
                           String content,
                           String number,
                           PlateInfo plateInfo,
                           PendingIntent contentIntent,
                           PendingIntent fullScreenIntent,
                           String status,
                           List<TrackingAlarm> alarms,
                           Pair<String, String> alertText,
                           boolean silent) {
        this.title = title;
        this.content = content;
        this.number = number;
        this.plateInfo = plateInfo;
        this.contentIntent = contentIntent;
        this.fullScreenIntent = fullScreenIntent;
        this.status = status;
        // Copies the caller's list so later changes to either list stay separate. A null list
        // makes the ArrayList constructor throw NullPointerException, so callers must pass at
        // least an empty list.
        this.alarms = new ArrayList<>(alarms);
        this.alertText = alertText;
        this.silent = silent;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getNumber() {
        return number;
    }

    public PlateInfo getPlateInfo() {
        return plateInfo;
    }

    public PendingIntent getContentIntent() {
        return contentIntent;
    }

    public PendingIntent getFullScreenIntent() {
        return fullScreenIntent;
    }

    /**
     * Returns the internal list itself, so adding or removing through it changes this request,
     * including its equality and hash.
     */
    public List<TrackingAlarm> getAlarms() {
        return alarms;
    }

    /**
     * The alert text is optional and only the nine- and ten-argument constructors can set it.
     */
    public boolean hasAlert() {
        return alertText != null;
    }

    public Pair<String, String> getAlertText() {
        return alertText;
    }

    public boolean isSilent() {
        return silent;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Empties the internal list in place, so any list obtained earlier from getAlarms sees the
     * change too.
     */
    public void clearAlarms() {
        alarms.clear();
    }

    /** Its alert was given: the request is silent from then on. */
    public void markAlerted() {
        // There is no way back to false, so an alerted request stays silent, and so does every
        // later copy made with the copy constructor.
        silent = true;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TrackingRequest that = (TrackingRequest) o;

        // Compares the primitive flag first, then every other field with null-safe equals, so two
        // requests are equal only if all ten fields match.
        if (silent != that.silent) return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (content != null ? !content.equals(that.content) : that.content != null)
            return false;
        if (number != null ? !number.equals(that.number) : that.number != null) return false;
        if (plateInfo != null ? !plateInfo.equals(that.plateInfo) : that.plateInfo != null) return false;
        if (contentIntent != null ? !contentIntent.equals(that.contentIntent) : that.contentIntent != null)
            return false;
        if (fullScreenIntent != null ? !fullScreenIntent.equals(that.fullScreenIntent) : that.fullScreenIntent != null)
            return false;
        // List equality checks element by element, in order, using TrackingAlarm.equals, so the
        // same alarms in a different order make the requests unequal.
        if (alarms != null ? !alarms.equals(that.alarms) : that.alarms != null) return false;
        if (alertText != null ? !alertText.equals(that.alertText) : that.alertText != null) return false;
        return status != null ? status.equals(that.status) : that.status == null;

    }

    @Override
    public int hashCode() {
        // Combines the same ten fields that equals compares, in a fixed order, with the multiplier
        // 31; silent adds 1 or 0.
        int result = title != null ? title.hashCode() : 0;
        result = 31 * result + (content != null ? content.hashCode() : 0);
        result = 31 * result + (number != null ? number.hashCode() : 0);
        result = 31 * result + (plateInfo != null ? plateInfo.hashCode() : 0);
        result = 31 * result + (contentIntent != null ? contentIntent.hashCode() : 0);
        result = 31 * result + (fullScreenIntent != null ? fullScreenIntent.hashCode() : 0);
        result = 31 * result + (alarms != null ? alarms.hashCode() : 0);
        result = 31 * result + (alertText != null ? alertText.hashCode() : 0);
        result = 31 * result + (silent ? 1 : 0);
        result = 31 * result + (status != null ? status.hashCode() : 0);
        return result;
    }
}
