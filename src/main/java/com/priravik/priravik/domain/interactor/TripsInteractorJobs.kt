package com.priravik.priravik.domain.interactor

import com.priravik.priravik.prefs.AppConfig
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

// The background work of TripsInteractorImpl: each job is the block its launch runs, each handler
// reports what the job threw.

/** How often the trips are asked of the server while a listener wants updates. */
private const val TRIPS_UPDATE_PERIOD_MS = 10_000L

private fun reportingHandler() = CoroutineExceptionHandler { _, e -> AppConfig.reportException(e) }

fun DeleteCachedTripExceptionHandler() = reportingHandler()

fun NotifyListenersExceptionHandler() = reportingHandler()

fun NotifyEventExceptionHandler() = reportingHandler()

fun DeleteCachedTripJob(interactor: TripsInteractor, tripId: Long): suspend CoroutineScope.() -> Unit =
    { interactor.deleteCachedTrip(tripId) }

fun NotifyEventJob(interactor: TripsInteractorImpl, tripId: Long, type: String): suspend CoroutineScope.() -> Unit =
    { interactor.serverApi.notify(tripId, type) }

/** Refreshes the trips from the server until cancelled; the listeners are told by getTrips. */
fun TripsUpdatesLoop(interactor: TripsInteractorImpl): suspend CoroutineScope.() -> Unit = {
    while (isActive) {
        interactor.getTrips(true)
        delay(TRIPS_UPDATE_PERIOD_MS)
    }
}

/** One refresh of the trips from the server. */
class TripsUpdatesRunnable(private val interactor: TripsInteractorImpl) : Runnable {
    override fun run() {
        GlobalScope.launch { interactor.getTrips(true) }
    }
}
