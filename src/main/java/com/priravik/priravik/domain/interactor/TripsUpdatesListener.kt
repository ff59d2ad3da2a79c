package com.priravik.priravik.domain.interactor

import com.priravik.priravik.struct.status.Status

interface TripsUpdatesListener {

    /** Called on the main thread with the trips as they now stand. */
    fun onUpdatedTrips(trips: List<Status>?)
}
