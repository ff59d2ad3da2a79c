/*
 * Keeps a cache of trips (Status objects) in a repository, refreshes it from the server API, and
 * after each change posts the new list to registered listeners on the main dispatcher. Registering
 * and removing listeners starts or cancels a background update coroutine, which runs only while
 * some listener asked for forced updates. getTrips chooses between cache and server based on first
 * use, the websocket state and the force flag, and mergeTrips joins cached and fresh lists by id.
 * The listener map and notifiedTrips are each guarded by synchronizing on the collection itself.
 */
package com.priravik.priravik.domain.interactor

import com.priravik.priravik.api.Api
import com.priravik.priravik.data.AuthDataRepository
import com.priravik.priravik.data.TripsRepository
import com.priravik.priravik.data.DataHelper
import com.priravik.priravik.struct.status.Status
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class TripsInteractorImpl(
        val serverApi: Api,
        val webSocketInteractor: WebSocketInteractor,
        val authDataRepository: AuthDataRepository,
        var repository: TripsRepository
) : TripsInteractor {

    companion object {
        @JvmStatic
        fun deleteCachedTrip(interactor: TripsInteractor, tripId: Long) {
            // Runs DeleteCachedTripJob on GlobalScope, so the caller does not wait and failures go
            // to the exception handler instead of the caller.
            GlobalScope.launch(DeleteCachedTripExceptionHandler(), block = DeleteCachedTripJob(interactor, tripId))
        }
    }

    /**
     * Set by the first getTrips call. After that, active trips are refreshed one by one only when
     * the websocket is disconnected and force is true.
     */
    private var initializedTrips = false

    /**
     * Stops a second loop from being launched while one is running. It is read and written only
     * under the listeners lock.
     */
    private var isTripsUpdatesActive: Boolean = false
    private var tripsUpdatesJob: Job? = null
    private val tripsUpdatesRunnable: TripsUpdatesRunnable = TripsUpdatesRunnable(this)
    /**
     * Maps each listener to its forceUpdates flag. Insertion order is kept, so listeners are
     * notified in the order they were registered.
     */
    private val tripsUpdatesListeners = LinkedHashMap<TripsUpdatesListener, Boolean>()

    /**
     * Maps a trip id to the event types already fired for it, so each type fires once until it is
     * removed.
     */
    private val notifiedTrips = LinkedHashMap<Long, MutableList<String>>()

    /**
     * Adding the same listener again overwrites its flag. A loop is started only if some
     * listener's flag is true.
     */
    override fun addTripsUpdatesListener(listener: TripsUpdatesListener, forceUpdates: Boolean) {
        synchronized(tripsUpdatesListeners) {
            tripsUpdatesListeners[listener] = forceUpdates
            startTripsUpdates()
        }
    }

    /**
     * The loop stops only when none of the remaining listeners wants forced updates.
     */
    override fun removeTripsUpdatesListener(listener: TripsUpdatesListener) {
        synchronized(tripsUpdatesListeners) {
            tripsUpdatesListeners.remove(listener)
            stopTripsUpdates()
        }
    }

    override fun getTripsUpdatesObserverCount(): Int {
        return tripsUpdatesListeners.size
    }

    override fun hasListener(listener: TripsUpdatesListener): Boolean {
        return tripsUpdatesListeners.containsKey(listener)
    }

    /**
     * The cache and listeners are touched only after the server reports success. A null or failed
     * response returns false and leaves the cache unchanged.
     */
    override suspend fun deleteTrip(tripId: Long): Boolean {
        val response = serverApi.deleteTrip(tripId)
        if (response != null && response.success) {
            repository.deleteTrip(tripId)
            notifyTripsUpdatesListeners(getCachedTrips())
            return true
        }
        return false
    }

    override fun deleteCachedTrip(tripId: Long) {
        repository.deleteTrip(tripId)
        notifyTripsUpdatesListeners(getCachedTrips())
    }

    override fun saveTrips(trips: List<Status>, updateExisting: Boolean) {
        // With updateExisting, the incoming trips are merged into the cache. Otherwise they
        // replace it; a trip without a city gets the user's city.
        if (updateExisting) {
            repository.saveTrips(mergeTrips(repository.getTrips(), trips))
        } else {
            repository.saveTrips(trips, authDataRepository.authData.user.cityId)
        }
        // Listeners receive what the repository holds after the save, not the incoming list.
        notifyTripsUpdatesListeners(repository.getTrips())
    }

    /**
     * With force, a server result is merged into the cache, and a null result removes the cached
     * copy. Without force, only the cache is read.
     */
    override suspend fun getTrip(tripId: Long, force: Boolean): Status? {
        if (force) {
            val trip = serverApi.getTrip(tripId)
            if (trip != null) {
                this.saveTrips(listOf(trip), true)
            } else {
                repository.deleteTrip(tripId)
            }
            return trip
        } else {
            return repository.getTrip(tripId)
        }
    }

    override suspend fun getTrips(force: Boolean): List<Status> {
        val myCompanyId: Int = authDataRepository.authData.user.id
        // For example, the first call refreshes every active trip. A later call refreshes them
        // again only when force is true and the socket is down.
        if (!initializedTrips || (!webSocketInteractor.isConnected && force)) {
            this.initializedTrips = true
            val activeTrips = DataHelper.getActiveTrips(getCachedTrips(), myCompanyId, false)
            if (activeTrips.isNotEmpty()) {
                for (trip in activeTrips) {
                    getTrip(trip.id, true)
                }
            }
        }
        // When the socket is connected or force is false, the cache is used. Saving it again also
        // notifies listeners.
        if (webSocketInteractor.isConnected || !force) {
            val trips = getCachedTrips()
            saveTrips(trips)
            return trips
        } else {
            // Cached trips whose companyId equals the user id are dropped here, so only the server
            // list supplies them. Trips of other companies stay.
            val trips = getCachedTrips().filter { it.companyId != myCompanyId }
            val updTrips = serverApi.getTrips()

            val list = mergeTrips(trips, updTrips)
            saveTrips(list)
            return list
        }
    }

    /**
     * Returns a new list, so callers can change it without touching the repository. A null
     * repository list gives an empty list.
     */
    override fun getCachedTrips(): List<Status> {
        val trips: MutableList<Status> = ArrayList()
        val tripList = repository.getTrips()
        if (tripList != null) trips.addAll(tripList)
        return trips
    }


    /**
     * Any old job is cancelled before the new launch, so this interactor keeps at most one update
     * loop.
     */
    private fun startTripsUpdates() {
        synchronized(tripsUpdatesListeners) {
            if (tripsUpdatesListeners.values.any { it }) {
                if (!isTripsUpdatesActive) {
                    isTripsUpdatesActive = true
                    if (tripsUpdatesJob != null) {
                        tripsUpdatesJob!!.cancel()
                    }
                    tripsUpdatesJob = GlobalScope.launch(block = TripsUpdatesLoop(this))
                }
            }
        }
    }

    /**
     * Resetting the flag lets the next forcing listener start a fresh loop.
     */
    private fun stopTripsUpdates() {
        synchronized(tripsUpdatesListeners) {
            if (!tripsUpdatesListeners.values.any { it }) {
                if (tripsUpdatesJob != null) {
                    tripsUpdatesJob!!.cancel()
                }
                isTripsUpdatesActive = false
            }
        }
    }

    /**
     * Each listener gets its own copy of the list through toList(). A null list is passed on as
     * null.
     */
    private fun notifyTripsUpdatesListeners(trips: List<Status>?) {
        GlobalScope.launch(Dispatchers.Main + NotifyListenersExceptionHandler()) {
            synchronized(tripsUpdatesListeners) {
                for ((listener, _) in tripsUpdatesListeners) {
                    listener.onUpdatedTrips(trips?.toList())
                }
            }
        }
    }

    /**
     * If this type is already recorded for the trip, the method returns without launching
     * anything. Otherwise the type is recorded before the job starts.
     */
    override suspend fun notify(tripId: Long, type: String) {
        synchronized(notifiedTrips) {
            val notified = notifiedTrips[tripId]
            if (notified != null) {
                if (notified.contains(type)) {
                    return
                }
                notified.add(type)
            } else {
                notifiedTrips[tripId] = mutableListOf(type)
            }
            GlobalScope.launch(NotifyEventExceptionHandler(), block = NotifyEventJob(this, tripId, type))
        }
    }

    /**
     * Removes the whole entry for the trip, which clears all its recorded types whenever the given
     * type is one of them.
     */
    override fun removeNotifyEvent(tripId: Long, type: String) {
        synchronized(notifiedTrips) {
            val notified = notifiedTrips[tripId]
            if (notified != null && notified.contains(type)) {
                notifiedTrips.remove(tripId)
            }
        }
    }

    /**
     * Keeps the source order and swaps in the update's version of each trip by id. Update trips
     * with new ids go before the first active trip, or at the end if none is active. Example:
     * source [1,2,3] and update [2',4] with 2' active give [1,4,2',3].
     */
    private fun mergeTrips(source: List<Status>?, update: List<Status>?): List<Status> {
        val trips = mutableListOf<Status>()
        if (source != null) {
            if (update != null) {
                run {
                    var i = 0
                    val length = source.size
                    while (i < length) {
                        val trip = source[i]
                        var notFind = true
                        var j = 0
                        val count = update.size
                        while (j < count) {
                            val t = update[j]
                            // If the update list holds duplicate ids, the first match wins.
                            if (trip.id == t.id) {
                                trips.add(t)
                                notFind = false
                                break
                            }
                            j++
                        }
                        if (notFind) {
                            trips.add(trip)
                        }
                        i++
                    }
                }
                val newTrips: MutableList<Status> = ArrayList()
                for (trip in update) {
                    var notFind = true
                    for (t in trips) {
                        if (trip.id == t.id) {
                            notFind = false
                            break
                        }
                    }
                    if (notFind) {
                        newTrips.add(trip)
                    }
                }
                if (newTrips.isNotEmpty()) {
                    var added = false
                    for (i in trips.indices) {
                        val trip = trips[i]
                        if (trip.isActive) {
                            trips.addAll(i, newTrips)
                            added = true
                            break
                        }
                    }
                    if (!added) {
                        trips.addAll(newTrips)
                    }
                }
            } else {
                trips.addAll(source)
            }
        } else {
            // With no source, the result is a copy of the update list, or an empty list if both
            // are null.
            trips.addAll(update ?: emptyList())
        }
        return trips
    }

}
