package com.priravik.priravik.data

import com.priravik.priravik.struct.status.Status

/**
 * Filters over trip lists. A trip is active while it is not closed; a preliminary one (booked for
 * later) counts only where asked for.
 */
object DataHelper {

    /** Active trips, of the company when one is given; a null list gives an empty one. */
    @JvmStatic
    @JvmOverloads
    fun getActiveTrips(trips: List<Status>?, companyId: Int? = null, includePreliminary: Boolean = false): List<Status> =
        trips.orEmpty().filter {
            it.isActive && (includePreliminary || !it.preliminary) && (companyId == null || it.companyId == companyId)
        }

    @JvmStatic
    fun getActiveAndPreliminaryRides(trips: List<Status>): List<Status> = getActiveTrips(trips, null, true)

    @JvmStatic
    fun countActiveRides(trips: List<Status>): Int = getActiveTrips(trips).size

    @JvmStatic
    fun findTrip(trips: List<Status>, tripId: Long): Status? = trips.find { it.id == tripId }

    /** Trips whose status is one of statuses, or with exclude the others. */
    @JvmStatic
    fun filterByStatus(trips: List<Status>, statuses: Array<String>, exclude: Boolean): List<Status> =
        trips.filter { statuses.contains(it.status) != exclude }
}
