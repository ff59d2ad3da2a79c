package com.priravik.priravik.models;

import com.idrive.android.R;

/** A driver shown near the pickup point on the map. */
public class MapAddress {

    private Long id;
    private double lat;
    private double lon;
    /** Degrees; -1 when unknown. */
    private double bearing = -1;
    /** The marker shows from this map zoom on. */
    private double minZoom;

    public Long getId() {
        return id;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public double getBearing() {
        return bearing;
    }

    public double getMinZoom() {
        return minZoom;
    }

    /** The marker's drawable on the map. */
    public int getIcon() {
        return R.drawable.ic_near_driver;
    }
}
