package com.priravik.priravik.feature.main.trips

/** What the Trips tab asks of its activity. */
interface TripsCallbacks {

    fun onTripClick(tripId: Long)

    /** The trip was put into the order (repeat, or the way back). */
    fun onSelectTripForOrder(tripId: Long, repeat: Boolean)
}
