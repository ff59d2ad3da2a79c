/*
 * Watches each touch gesture, then passes it unchanged to osmdroid, so panning and zooming still
 * work. It records where the first finger went down. The gesture counts as moved once a second
 * finger lands or the first finger travels past the system touch slop. On release it is a tap only
 * if it never moved, and then the screen point is projected to a map point. With no listener set,
 * nothing is tracked.
 */
package com.priravik.priravik.ui.widgets;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import org.osmdroid.api.IGeoPoint;

/**
 * The osmdroid map that tells its user when a finger goes down and comes up, and which point a
 * tap (a touch that did not move) selected.
 */
public class MapView extends org.osmdroid.views.MapView {

    private UserInteractionListener userInteractionListener;
    private float downX;
    private float downY;
    private boolean moved;

    public MapView(Context context) {
        super(context);
    }

    public void setOnUserInteractionListener(UserInteractionListener listener) {
        userInteractionListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (userInteractionListener != null) {
            // Slop is in pixels for this screen; movement within it still counts as a tap.
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    moved = false;
                    userInteractionListener.onInteractionStarted();
                    break;
                // A second finger means a pinch or multi-finger gesture, which is never a tap.
                case MotionEvent.ACTION_POINTER_DOWN:
                    moved = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Distance is measured from the down point, not the last event. With a slop of
                    // 16, a drift to (10, 10) is about 14 px and still a tap.
                    moved |= Math.hypot(event.getX() - downX, event.getY() - downY) > slop;
                    break;
                case MotionEvent.ACTION_UP:
                    if (!moved) {
                        userInteractionListener.onPointSelected(getProjection().fromPixels((int) event.getX(), (int) event.getY()));
                    }
                    userInteractionListener.onInteractionFinished();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    userInteractionListener.onInteractionFinished();
                    break;
            }
        }
        // Always forwarded, so the listener never consumes events.
        return super.dispatchTouchEvent(event);
    }

    public interface UserInteractionListener {
        void onInteractionStarted();

        void onPointSelected(IGeoPoint point);

        void onInteractionFinished();
    }
}
