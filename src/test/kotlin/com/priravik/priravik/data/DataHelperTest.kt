/*
 * Tests DataHelper's trip filters on four trips: one active, one preliminary, one closed, and one
 * active in company 2.
 */
package com.priravik.priravik.data

import com.priravik.priravik.struct.status.Status
import org.junit.Assert.assertEquals
import org.junit.Test

class DataHelperTest {

    private fun trip(id: Long, status: String, preliminary: Boolean = false, companyId: Int = 1) = Status().apply {
        this.id = id
        this.status = status
        this.preliminary = preliminary
        this.companyId = companyId
    }

    private val trips = listOf(
        trip(1, "DOING"),
        trip(2, "ENTERED", preliminary = true),
        trip(3, "CLOSED_DONE"),
        trip(4, "DRIVER_WAIT", companyId = 2)
    )

    private fun ids(list: List<Status>) = list.map { it.id }

    @Test
    fun activeTripsLeavePreliminaryOnesOutUnlessAsked() {
        // DOING and DRIVER_WAIT count as active. The preliminary ENTERED trip and the CLOSED_DONE
        // trip are left out.
        assertEquals(listOf(1L, 4L), ids(DataHelper.getActiveTrips(trips)))
        assertEquals(2, DataHelper.countActiveRides(trips))
        assertEquals(listOf(1L, 2L, 4L), ids(DataHelper.getActiveAndPreliminaryRides(trips)))
        // Limiting to company id 2 keeps only trip 4.
        assertEquals(listOf(4L), ids(DataHelper.getActiveTrips(trips, 2, false)))
        // A null list gives an empty result.
        assertEquals(emptyList<Long>(), ids(DataHelper.getActiveTrips(null)))
    }

    @Test
    fun filtersByStatusAndFindsById() {
        val waiting = arrayOf("DRIVER_WAIT", "DRIVER_WAIT_ARE")
        assertEquals(listOf(4L), ids(DataHelper.filterByStatus(trips, waiting, false)))
        // With true the match is inverted: trips whose status is not in the array are returned.
        assertEquals(listOf(1L, 2L, 3L), ids(DataHelper.filterByStatus(trips, waiting, true)))
        assertEquals("CLOSED_DONE", DataHelper.findTrip(trips, 3)!!.status)
    }
}
