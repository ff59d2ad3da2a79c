/*
 * Keeps one location source per application context and shares its fixes with every registered
 * listener. Adding a listener starts updates from each enabled GPS or network provider on the main
 * looper, or sends all listeners a PERMISSION or DISABLED event. Each fix is stored in the static
 * lastLocation and passed to every listener. Removing the last listener removes the updates. Calls
 * that touch the updating flag are synchronized on the instance.
 */
package ru.priravik.tools.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import ru.priravik.tools.location.events.LocationEvent;

/**
 * The device's location, from Android's LocationManager (GPS and network providers). Updates run
 * while at least one listener is registered. When they cannot start, every listener gets a
 * {@link LocationEvent} saying why.
 */
public class LocationProvider implements android.location.LocationListener {

    /**
     * Passed to requestLocationUpdates for each provider as the minimum time between updates (5 s)
     * and the minimum move (10 m).
     */
    private static final long MIN_TIME_MS = 5000;
    private static final float MIN_DISTANCE_M = 10;
    /**
     * The order decides ties in findLastLocation: a provider's fix replaces the current best only
     * when it is strictly newer.
     */
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private static LocationProvider instance;
    /**
     * Written from main-looper callbacks and read by getLastLocation without a lock, so it is
     * volatile.
     */
    private static volatile Location lastLocation;

    private final Context context;
    private final LocationManager manager;
    /**
     * Callbacks iterate over a snapshot, so a listener may remove itself while being notified.
     * Adding the same listener twice keeps only one entry.
     */
    private final Set<LocationListener> listeners = new CopyOnWriteArraySet<>();
    /**
     * True once at least one provider accepted a request; startUpdates and stopUpdates check it so
     * requests are not repeated.
     */
    private boolean updating;

    private LocationProvider(Context context) {
        this.context = context;
        this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized LocationProvider getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // A different application context builds a new provider, so the context and manager always
        // belong to the current application.
        if (instance == null || instance.context != appContext) instance = new LocationProvider(appContext);
        return instance;
    }

    /** The newest fix known, or null. */
    public static Location getLastLocation() {
        return lastLocation;
    }

    public void addListener(LocationListener listener) {
        addListener(listener, false);
    }

    /**
     * With notifyLastLocation the listener first gets the newest fix known at once, null if there
     * is none, and then the fixes that follow.
     */
    public synchronized void addListener(LocationListener listener, boolean notifyLastLocation) {
        listeners.add(listener);
        // The fix is delivered at once on the caller's thread, before updates start; without
        // permission it is the cached fix, possibly null.
        if (notifyLastLocation) listener.onLocationChanged(findLastLocation());
        // Runs on every add, so if an earlier start failed it is tried again. If it fails again,
        // every registered listener gets the event again.
        startUpdates();
    }

    public synchronized void removeListener(LocationListener listener) {
        listeners.remove(listener);
        // Updates keep running while any listener remains.
        if (listeners.isEmpty()) stopUpdates();
    }

    public boolean hasListener(LocationListener listener) {
        return listeners.contains(listener);
    }

    public synchronized void stopUpdates() {
        // Calling it when nothing is running does nothing.
        if (!updating) return;
        manager.removeUpdates(this);
        updating = false;
    }

    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;
        // Updates were requested on the main looper, so listeners are called on the main thread.
        for (LocationListener listener : listeners) listener.onLocationChanged(location);
    }

    private void startUpdates() {
        if (updating) return;
        if (!hasPermission()) {
            notifyEvent(LocationEvent.Type.PERMISSION);
            return;
        }
        for (String provider : PROVIDERS) {
            // When both providers are enabled, both send to this same callback, and their fixes
            // arrive mixed together.
            if (!manager.isProviderEnabled(provider)) continue;
            manager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this, Looper.getMainLooper());
            updating = true;
        }
        // DISABLED is sent only when permission is held but no provider in PROVIDERS is enabled.
        if (!updating) notifyEvent(LocationEvent.Type.DISABLED);
    }

    private boolean hasPermission() {
        // Either the fine or the coarse permission is enough.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void notifyEvent(LocationEvent.Type type) {
        LocationEvent event = new LocationEvent(type);
        for (LocationListener listener : listeners) listener.onLocationEvent(event);
    }

    // The newest of the fixes seen here and those the providers remember.
    private Location findLastLocation() {
        Location best = lastLocation;
        if (!hasPermission()) return best;
        for (String provider : PROVIDERS) {
            Location location = manager.getLastKnownLocation(provider);
            // Example: cached fix at time 1000, GPS at 900, network at 1200; GPS is skipped and
            // network becomes the best.
            if (location != null && (best == null || location.getTime() > best.getTime())) best = location;
        }
        // The result is cached, so later getLastLocation calls return it too.
        if (best != null) lastLocation = best;
        return best;
    }
}
