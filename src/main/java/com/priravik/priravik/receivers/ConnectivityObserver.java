/*
 * Tracks whether the device has a connected active network and tells registered listeners when
 * that changes. While at least one listener exists, a receiver for CONNECTIVITY_ACTION queries
 * ConnectivityManager on each broadcast, stores the result in cachedConnected and passes it to
 * every listener. isConnected reads that cache and queries only when it is empty, and update lets
 * outside code overwrite it. Removing the last listener unregisters the receiver and clears the
 * cache.
 */
package com.priravik.priravik.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConnectivityObserver {

    private Context context;
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            notifyListeners();
        }
    };
    // Listeners are keyed by their class name, so one listener per class
    private Map<String, ConnectivityListener> listeners;
    private volatile Boolean cachedConnected;

    public ConnectivityObserver(Context context) {
        this.context = context;
        listeners = new ConcurrentHashMap<>();
    }

    private void notifyListeners() {
        // A null result means no ConnectivityManager was available. It is still cached, so the
        // next isConnected call queries again, but listeners are not called with it.
        Boolean connected = queryConnectivity();
        cachedConnected = connected;

        if (connected == null) return;

        for (Map.Entry<String, ConnectivityListener> entry : listeners.entrySet()) {
            entry.getValue().onConnectivityChanged(connected);
        }
    }

    /**
     * There are three outcomes: null without a ConnectivityManager, false when there is no active
     * network, and otherwise that network's isConnected value.
     */
    private Boolean queryConnectivity() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return null;
        }

        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null) {
            return info.isConnected();
        } else {
            return false;
        }
    }

    public void addListener(ConnectivityListener listener) {
        listeners.put(listener.getClass().getCanonicalName(), listener);
        // Only the first listener registers the receiver, and it gets no direct call here. Each
        // later listener is told the current state at once through isConnected.
        if (listeners.size() == 1) {
            context.registerReceiver(connectivityReceiver,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } else {
            listener.onConnectivityChanged(isConnected());
        }
    }

    public void removeListener(ConnectivityListener listener) {
        // The key is the listener's class name, so any instance of the same class removes the
        // entry.
        if (listeners.remove(listener.getClass().getCanonicalName()) != null) {
            if (listeners.isEmpty()) {
                context.unregisterReceiver(connectivityReceiver);
                // Clearing the cache stops isConnected from returning a value that no broadcast
                // refreshes any more.
                cachedConnected = null;
            }
        }
    }

    public boolean isConnected() {
        if (cachedConnected == null) {
            cachedConnected = queryConnectivity();
        }
        return cachedConnected != null ? cachedConnected : false;
    }

    /** A listener that heard the connection change keeps the shared state in step. */
    public void update(boolean connected) {
        cachedConnected = connected;
    }

    public interface ConnectivityListener {
        void onConnectivityChanged(boolean connected);
    }
}
