/*
 * Reads and writes trips through the local data source and notifies registered listeners after
 * each write that actually takes place. Listeners are kept in a concurrent map together with their
 * type, and only those of type UpdateSource.RIDES are told. Reads never notify.
 */
package com.priravik.priravik.data

import com.priravik.priravik.struct.status.Status
import java.util.concurrent.ConcurrentHashMap

class TripsRepositoryImpl(private val localDataSource: ILocalDataSource) : TripsRepository {

    /**
     * Registering the same listener again replaces its type instead of adding a second entry.
     */
    private val listeners = ConcurrentHashMap<OrderEventListener, Int>()

    override fun deleteAllTrips() {
        localDataSource.clearTrips()
        changed()
    }

    override fun saveTrips(trips: List<Status>?, cityId: Int?) {
        // A null list writes nothing and notifies no one.
        trips?.let {
            localDataSource.saveTrips(it, cityId)
            changed()
        }
    }

    override fun deleteTrip(tripId: Long) {
        // An unknown id is ignored with no notification, and the stored trip object, not the id,
        // is passed to delete.
        val trip = localDataSource.getTrip(tripId)

        trip?.let {
            localDataSource.deleteTrip(trip)
            changed()
        }
    }

    override fun getTrips(): List<Status>? {
        return localDataSource.getTrips()
    }

    override fun getTrip(tripId: Long): Status? {
        return localDataSource.getTrip(tripId)
    }

    override fun register(listener: OrderEventListener, type: Int) {
        listeners[listener] = type
    }

    override fun unregister(listener: OrderEventListener) {
        listeners.remove(listener)
    }

    /** Told on the thread that changed the trips. */
    private fun changed() {
        // Listeners of other types stay registered but are skipped. Each notified listener gets a
        // new UpdateSource built from its type.
        listeners.forEach { (listener, type) -> if (type == UpdateSource.RIDES) listener.onSourceChanged(UpdateSource(type)) }
    }
}
