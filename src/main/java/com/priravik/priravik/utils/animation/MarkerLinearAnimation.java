/*
 * Serves as the update listener of a ValueAnimator. On each frame it puts every item's marker at
 * the same fraction of the way from its start point to its end point, then redraws the map once.
 */
package com.priravik.priravik.utils.animation;

import android.animation.ValueAnimator;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;

import java.util.List;

/**
 * Moves markers along a straight line from one point to another as the animation runs.
 */
public class MarkerLinearAnimation implements ValueAnimator.AnimatorUpdateListener {

    private final MapView mapView;
    private final List<Factory.Item> items;

    public MarkerLinearAnimation(MapView mapView, List<Factory.Item> items) {
        this.mapView = mapView;
        this.items = items;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Runs from 0 to 1. Halfway from latitude 10 to latitude 20 gives 15.
        float fraction = animation.getAnimatedFraction();
        for (Factory.Item item : items) {
            // Latitude and longitude are interpolated separately, in degrees. A move from
            // longitude 170 to -170 therefore passes through 0 instead of crossing 180.
            item.marker.setPosition(new GeoPoint(
                    item.from.getLatitude() + (item.to.getLatitude() - item.from.getLatitude()) * fraction,
                    item.from.getLongitude() + (item.to.getLongitude() - item.from.getLongitude()) * fraction));
        }
        // One redraw per frame after all markers have moved, not one per marker.
        mapView.invalidate();
    }

    public static class Factory {

        /**
         * Item's constructor is package-private, so callers build items through this method.
         */
        public static Item create(Marker marker, GeoPoint from, GeoPoint to) {
            return new Item(marker, from, to);
        }

        static class Item {
            final Marker marker;
            final GeoPoint from;
            final GeoPoint to;

            Item(Marker marker, GeoPoint from, GeoPoint to) {
                this.marker = marker;
                this.from = from;
                this.to = to;
            }
        }
    }
}
