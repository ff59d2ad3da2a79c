/*
 * Turns each item's marker by the same fraction of its own from-to span on every frame, then
 * redraws the map once. Angles are in degrees, as Marker.setRotation takes them.
 */
package com.priravik.priravik.utils.animation;

import android.animation.ValueAnimator;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;

import java.util.List;

/**
 * Turns markers from one bearing to another as the animation runs.
 */
public class MarkerRotateAnimation implements ValueAnimator.AnimatorUpdateListener {

    private final MapView mapView;
    private final List<Factory.Item> items;

    public MarkerRotateAnimation(MapView mapView, List<Factory.Item> items) {
        this.mapView = mapView;
        this.items = items;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float fraction = animation.getAnimatedFraction();
        for (Factory.Item item : items) {
            // Linear with no wrap-around. From 350 to 10 it turns back through 180, a span of 340,
            // rather than 20 forward; at fraction 0.5 the rotation is 350 + (10 - 350) * 0.5 =
            // 180.
            item.marker.setRotation(item.from + (item.to - item.from) * fraction);
        }
        // One redraw per frame after every rotation is set.
        mapView.invalidate();
    }

    public static class Factory {

        public static Item create(Marker marker, float from, float to) {
            return new Item(marker, from, to);
        }

        static class Item {
            final Marker marker;
            final float from;
            final float to;

            Item(Marker marker, float from, float to) {
                this.marker = marker;
                this.from = from;
                this.to = to;
            }
        }
    }
}
