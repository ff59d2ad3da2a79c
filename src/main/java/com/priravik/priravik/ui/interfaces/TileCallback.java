/*
 * Reports a point change as int lat, lon, dX, or dismissal.
 */
package com.priravik.priravik.ui.interfaces;

public interface TileCallback {

    void onPointChanged(int lat, int lon, int dX);

    void onDismiss();
}
