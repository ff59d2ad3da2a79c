package com.priravik.priravik.feature.trip

import android.os.Bundle
import com.priravik.priravik.struct.status.Status

interface TripPresenter {

    /** True while the trips come in live, so the screen need not ask for them. */
    fun tripsUpdating(): Boolean

    /** The extras the screen was opened with ("TRIP_DETAILS"). */
    fun getNavigateExtras(): Bundle?

    fun removeNavigateExtras()

    fun save(trip: Status)

    /** Asks the server for the trip again and keeps it as the server has it. */
    fun refresh(tripId: Long)

    /** Switches to the trip's city if needed, then closes the screen. */
    fun editTrip(trip: Status)

    /** Switches back to the city the screen was opened in. */
    fun backToCity(trip: Status)

    fun notify(tripId: Long, type: String)

    fun removeNotifyEvent(tripId: Long, type: String)

    fun createTicketOrOpenExists(tripId: Long)
}
