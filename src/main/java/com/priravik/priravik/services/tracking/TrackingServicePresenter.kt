package com.priravik.priravik.services.tracking

import com.priravik.priravik.struct.status.Status

/** What the tracking service asks of the trips: the kept ones, their updates, the app's screens. */
interface TrackingServicePresenter {

    /** Starts hearing of the trips' updates (signed in only); detach stops it. */
    fun attach()

    fun detach()

    fun getTrips(): List<Status>?

    fun saveTrips(trips: List<Status>?)

    /** Opens the main screen on the trip (none for null), with the action's flag set. */
    fun openOrder(id: Long?, action: String?)

    /** The trips' statuses changed: the payment methods are asked again. */
    fun onOrdersUpdated()

    /** The trip's event (type) is told once until clearFlag. */
    fun setFlag(tripId: Long, type: String)

    fun clearFlag(tripId: Long, type: String)
}
