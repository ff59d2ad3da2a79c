/*
 * Checks that trips and favorites written through the repositories over LocalDataSourceImpl can be
 * read back by a newly built source on the same Robolectric application, so the data outlives the
 * object that wrote it. Each test writes through one source and then reads through another. The
 * trips test goes on to delete entries and follows the active-order flag as trips go.
 */
package com.priravik.priravik.data

import com.priravik.priravik.struct.Template
import com.priravik.priravik.struct.status.Status
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LocalDataTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Builds a Status with only an id and a status string; the cityId read back later is not set
     * here.
     */
    private fun trip(id: Long, status: String) = Status().apply { this.id = id; this.status = status }

    @Test
    fun tripsAreKeptOnTheDeviceAndDeletedById() {
        // The 7 passed with the list is what each stored trip is expected to report as its cityId.
        TripsRepositoryImpl(LocalDataSourceImpl(app)).saveTrips(listOf(trip(1, "DOING"), trip(2, "CLOSED_CANCEL")), 7)

        // A new source reads what the first one stored.
        val source = LocalDataSourceImpl(app)
        val trips = TripsRepositoryImpl(source)
        assertEquals(listOf(1L, 2L), trips.getTrips()!!.map { it.id })
        assertEquals("DOING", trips.getTrip(1)!!.status)
        assertEquals(7, trips.getTrip(2)!!.cityId)
        assertTrue(source.hasActiveOrder())

        trips.deleteTrip(1)
        // Deleting an id that was never stored, 99, is expected to leave the list unchanged rather
        // than fail.
        trips.deleteTrip(99)
        assertEquals(listOf(2L), trips.getTrips()!!.map { it.id })
        // Only trip 2, with status CLOSED_CANCEL, remains, so the source no longer reports an
        // active order; while DOING trip 1 was kept it did.
        assertFalse(source.hasActiveOrder())

        trips.deleteAllTrips()
        // After deleteAllTrips the repository gives null, not an empty list.
        assertNull(trips.getTrips())
    }

    @Test
    fun favoritesAreKeptAsTemplates() {
        val favorites = FavoritesRepositoryImpl(LocalDataSourceImpl(app))
        // With nothing stored yet, getFavorites gives an empty list rather than null.
        assertTrue(favorites.getFavorites().isEmpty())
        favorites.saveFavorites(listOf(
            Template().apply { id = 3; name = "Home"; routePoints = arrayListOf() },
            Template().apply { id = 4; name = "Work" }))

        val stored = FavoritesRepositoryImpl(LocalDataSourceImpl(app))
        assertEquals(listOf("Home", "Work"), stored.getFavorites().map { it.name })
        assertEquals("Work", stored.getFavorite(4)!!.name)
        // An id with no stored template gives null.
        assertNull(stored.getFavorite(5))
    }
}
