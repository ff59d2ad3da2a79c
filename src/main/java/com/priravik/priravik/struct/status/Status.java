package com.priravik.priravik.struct.status;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.priravik.priravik.models.plates.PlateInfo;
import com.priravik.priravik.struct.Option;
import com.priravik.priravik.struct.RoutePointResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * A trip and where it stands. status runs ENTERED (looking for a driver), DRIVER_SET,
 * DRIVER_WAIT / DRIVER_WAIT_ARE (driver arrived), WAIT_CLIENT* (client is coming out), DOING, and
 * ends in a CLOSED* status (CLOSED_CANCEL...).
 */
public class Status {

    public static class Driver {
        public String imageUrl;
    }

    public static class Photo {
        private String url;

        public String url() {
            return url;
        }
    }

    public long id;
    public String status;
    public int companyId;
    public Integer cityId;
    /** Booked for later: not yet tracked as a running trip. */
    public boolean preliminary;
    private String title;
    private String statusTitle;
    public String subtitle;
    public String routeSubtitle;
    public String arrivalTime;
    /** Seconds the search has run past its time limit; 0 once the wait is extended. */
    public int waitTime;
    public String plate;
    public PlateInfo plateInfo;
    public Driver driver;
    public Photo driverPhoto;
    public String trackUrl;
    /** What the order was: a new one can be made from it. */
    public ArrayList<RoutePointResponse> routePoints;
    public Integer carrierId;
    public Integer paymentMethodId;
    public List<Option> options;
    public String comment;

    /** HTML; a "#plate#" mark stands for the plate. */
    public String getTitle() {
        return title;
    }

    public String getStatusTitle() {
        return statusTitle;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isFinished() {
        return status != null && status.startsWith("CLOSED");
    }

    public boolean isActive() {
        return status != null && !isFinished();
    }

    public boolean hasDriver() {
        return driver != null;
    }

    public boolean isDriverArrived() {
        return "DRIVER_WAIT".equals(status) || "DRIVER_WAIT_ARE".equals(status);
    }

    /** The driver is at the pickup: arrived, or waiting for the client who is coming out. */
    public boolean isDriverWaiting() {
        return isDriverArrived() || (status != null && status.startsWith("WAIT_CLIENT"));
    }

    public boolean isSearchExpired() {
        return "ENTERED".equals(status) && waitTime > 0;
    }

    /** The title with the plate in place of "#plate#": its picture over the plate text when there is one. */
    public CharSequence formatDriverText(Context context, Bitmap plateImage) {
        SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(title != null ? title : ""));
        int at = text.toString().indexOf("#plate#");
        if (at >= 0) {
            String number = plate != null ? plate : "";
            text.replace(at, at + "#plate#".length(), number);
            if (plateImage != null && !number.isEmpty())
                text.setSpan(new ImageSpan(context, plateImage), at, at + number.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    /** The same as plain text, to be read out; with the subtitle after it when asked. */
    public String formatDescription(Context context, Bitmap plateImage, boolean withSubtitle) {
        String text = formatDriverText(context, plateImage).toString();
        return withSubtitle && subtitle != null ? text + ". " + subtitle : text;
    }
}
