package com.priravik.priravik.domain.interactor

import com.priravik.priravik.struct.status.Status

/** The user's trips: kept on the device, brought up to date from the server, listeners told. */
interface TripsInteractor {

    /** With forceUpdates, the trips are refreshed from the server while the listener stays. */
    fun addTripsUpdatesListener(listener: TripsUpdatesListener, forceUpdates: Boolean = true)

    fun removeTripsUpdatesListener(listener: TripsUpdatesListener)

    fun getTripsUpdatesObserverCount(): Int

    fun hasListener(listener: TripsUpdatesListener): Boolean

    suspend fun deleteTrip(tripId: Long): Boolean

    fun deleteCachedTrip(tripId: Long)

    /** Replaces the kept trips, or with updateExisting merges them in. */
    fun saveTrips(trips: List<Status>, updateExisting: Boolean = false)

    /** With force, asked of the server. */
    suspend fun getTrip(tripId: Long, force: Boolean = false): Status?

    suspend fun getTrips(force: Boolean): List<Status>

    fun getCachedTrips(): List<Status>

    /** Tells the driver (type: the event) once per trip and type. */
    suspend fun notify(tripId: Long, type: String)

    fun removeNotifyEvent(tripId: Long, type: String)
}
