package com.priravik.priravik.data

import com.priravik.priravik.struct.status.Status

interface TripsRepository {

    fun deleteAllTrips()

    /**
     * cityId may be left out and then defaults to null.
     */
    fun saveTrips(trips: List<Status>?, cityId: Int? = null)

    fun deleteTrip(tripId: Long)

    fun getTrips(): List<Status>?

    fun getTrip(tripId: Long): Status?

    /** The listener hears of each change of the kept trips while registered for UpdateSource.RIDES. */
    fun register(listener: OrderEventListener, type: Int)

    fun unregister(listener: OrderEventListener)
}
