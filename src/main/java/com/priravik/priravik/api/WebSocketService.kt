package com.priravik.priravik.api

import android.content.Context

/**
 * The live channel for trip updates. The backend offers none, so no connection runs: isConnected
 * stays false and the trips are asked of the server (TripsInteractor's updates loop) instead.
 */
class WebSocketService(context: Context) {

    val isConnected: Boolean
        get() = false
}
