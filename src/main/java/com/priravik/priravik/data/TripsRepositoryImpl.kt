package com.priravik.priravik.data

import com.priravik.priravik.struct.status.Status

class TripsRepositoryImpl(private val localDataSource: ILocalDataSource) : TripsRepository {

    override fun deleteAllTrips() {
        localDataSource.clearTrips()
    }

    override fun saveTrips(trips: List<Status>?, cityId: Int?) {
        // A null list is ignored, so stored trips stay unchanged.
        trips?.let {
            localDataSource.saveTrips(it, cityId)
        }
    }

    override fun deleteTrip(tripId: Long) {
        // The trip is looked up first, so an unknown id deletes nothing.
        val trip = localDataSource.getTrip(tripId)

        trip?.let {
            localDataSource.deleteTrip(trip)
        }
    }

    override fun getTrips(): List<Status>? {
        return localDataSource.getTrips()
    }

    override fun getTrip(tripId: Long): Status? {
        return localDataSource.getTrip(tripId)
    }
}
