package ru.priravik.tools.location;

import android.location.Location;

import ru.priravik.tools.location.events.LocationEvent;

/**
 * Receives what {@link LocationProvider} finds: fixes, and events when it cannot locate.
 */
public interface LocationListener {

    /** A new fix; null when a listener asked for the last fix and none is known yet. */
    void onLocationChanged(Location location);

    void onLocationEvent(LocationEvent event);
}
