package com.priravik.priravik.feature.main.trips

import com.priravik.priravik.struct.PaymentMethod
import com.priravik.priravik.struct.status.Status
import kotlinx.coroutines.Job

interface TripsPresenter {

    fun getCurrentCityId(): Int

    fun getCachedTrips(): List<Status>

    /** The view is told of every change of the trips until stopGettingTrips. */
    fun startGettingTrips()

    fun stopGettingTrips()

    fun updateTrips(force: Boolean)

    fun deleteTrip(tripId: Long)

    /** Puts the trip into the order: repeated, or reversed for the way back. */
    fun selectTrip(tripId: Long, repeat: Boolean): Job

    fun getPaymentMethodById(id: Int?): PaymentMethod?
}
