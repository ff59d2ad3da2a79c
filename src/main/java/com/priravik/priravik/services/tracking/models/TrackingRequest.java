package com.priravik.priravik.services.tracking.models;

import android.app.PendingIntent;

import androidx.core.util.Pair;

import com.priravik.priravik.models.plates.PlateInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Description of one tracking session: notification texts, service, cancel/complete intents,
 * alarms, optional extras and the silent flag. Equality and hash include the alarms list, so
 * calling clearAlarms changes both.
 */
public class TrackingRequest {

    private String title;
    private String subtitle;
    private String hint;
    private PlateInfo service;
    private PendingIntent cancelIntent;
    private PendingIntent completeIntent;
    private List<TrackingAlarm> alarms;
    private Pair<String, String> extras;
    private boolean silent;
    private String orderTag;

    /**
     * Copy constructor. The alarms list is copied again by the full constructor, so clearAlarms on
     * the copy leaves the source untouched. Title, intents, service and extras are shared by
     * reference.
     */
    public TrackingRequest(TrackingRequest request) {
        this(request.getTitle(),
                request.getSubtitle(),
                request.getHint(),
                request.getService(),
                request.getCancelIntent(),
                request.getCompleteIntent(),
                request.getOrderTag(),
                request.getAlarms(),
                request.getExtras(),
                request.isSilent());
    }

    /**
     * Not silent and without extras.
     */
    public TrackingRequest(String title,
                           String subtitle,
                           String hint,
                           PlateInfo service,
                           PendingIntent cancelIntent,
                           PendingIntent completeIntent,
                           String orderTag,
                           List<TrackingAlarm> alarms) {
        this(title, subtitle, hint, service, cancelIntent, completeIntent, orderTag, alarms, null);
    }

    /**
     * Not silent.
     */
    public TrackingRequest(String title,
                           String subtitle,
                           String hint,
                           PlateInfo service,
                           PendingIntent cancelIntent,
                           PendingIntent completeIntent,
                           String orderTag,
                           List<TrackingAlarm> alarms,
                           Pair<String, String> extras) {
        this(title, subtitle, hint, service, cancelIntent, completeIntent, orderTag, alarms, extras, false);
    }

    /**
     * orderTag comes before alarms in this argument order, and the copy constructor relies on the
     * same order.
     */
    public TrackingRequest(String title,
                           String subtitle,
                           String hint,
                           PlateInfo service,
                           PendingIntent cancelIntent,
                           PendingIntent completeIntent,
                           String orderTag,
                           List<TrackingAlarm> alarms,
                           Pair<String, String> extras,
                           boolean silent) {
        this.title = title;
        this.subtitle = subtitle;
        this.hint = hint;
        this.service = service;
        this.cancelIntent = cancelIntent;
        this.completeIntent = completeIntent;
        this.orderTag = orderTag;
        // Defensive copy, so later changes to the caller's list do not reach this request. A null
        // list throws NullPointerException here, so alarms is never null after construction.
        this.alarms = new ArrayList<>(alarms);
        this.extras = extras;
        this.silent = silent;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getHint() {
        return hint;
    }

    public PlateInfo getService() {
        return service;
    }

    public PendingIntent getCancelIntent() {
        return cancelIntent;
    }

    public PendingIntent getCompleteIntent() {
        return completeIntent;
    }

    /**
     * Returns the internal list, so changes made by the caller affect this request and its
     * hashCode.
     */
    public List<TrackingAlarm> getAlarms() {
        return alarms;
    }

    /**
     * Extras are optional and only the four- and ten-argument constructors can set them.
     */
    public boolean hasExtras() {
        return extras != null;
    }

    public Pair<String, String> getExtras() {
        return extras;
    }

    public boolean isSilent() {
        return silent;
    }

    public String getOrderTag() {
        return orderTag;
    }

    /**
     * Mutates the state used by equals and hashCode. Do not call this while the request is a key
     * in a hash-based collection.
     */
    public void clearAlarms() {
        alarms.clear();
    }

    /** Its alert was given: the request is silent from then on. */
    public void markAlerted() {
        silent = true;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TrackingRequest that = (TrackingRequest) o;

        if (silent != that.silent) return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (subtitle != null ? !subtitle.equals(that.subtitle) : that.subtitle != null)
            return false;
        if (hint != null ? !hint.equals(that.hint) : that.hint != null) return false;
        if (service != null ? !service.equals(that.service) : that.service != null) return false;
        if (cancelIntent != null ? !cancelIntent.equals(that.cancelIntent) : that.cancelIntent != null)
            return false;
        if (completeIntent != null ? !completeIntent.equals(that.completeIntent) : that.completeIntent != null)
            return false;
        if (alarms != null ? !alarms.equals(that.alarms) : that.alarms != null) return false;
        if (extras != null ? !extras.equals(that.extras) : that.extras != null) return false;
        return orderTag != null ? orderTag.equals(that.orderTag) : that.orderTag == null;

    }

    @Override
    public int hashCode() {
        int result = title != null ? title.hashCode() : 0;
        result = 31 * result + (subtitle != null ? subtitle.hashCode() : 0);
        result = 31 * result + (hint != null ? hint.hashCode() : 0);
        result = 31 * result + (service != null ? service.hashCode() : 0);
        result = 31 * result + (cancelIntent != null ? cancelIntent.hashCode() : 0);
        result = 31 * result + (completeIntent != null ? completeIntent.hashCode() : 0);
        result = 31 * result + (alarms != null ? alarms.hashCode() : 0);
        result = 31 * result + (extras != null ? extras.hashCode() : 0);
        result = 31 * result + (silent ? 1 : 0);
        result = 31 * result + (orderTag != null ? orderTag.hashCode() : 0);
        return result;
    }
}
