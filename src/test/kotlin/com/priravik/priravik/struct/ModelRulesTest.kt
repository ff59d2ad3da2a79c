/*
 * Plain JUnit tests of the flags that Status, RoutePointResponse and Order compute from their own
 * fields. The trip and point helpers set only the fields those flags read, so each assertion shows
 * which values turn a flag on or off.
 */
package com.priravik.priravik.struct

import com.priravik.priravik.struct.status.Status
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ModelRulesTest {

    private fun trip(status: String?, waitTime: Int = 0) = Status().apply {
        this.status = status
        this.waitTime = waitTime
    }

    private fun point(objectId: Int?, house: String?, lat: Double?, lon: Double?) = RoutePointResponse().apply {
        this.objectId = objectId
        this.house = house
        this.lat = lat
        this.lon = lon
    }

    @Test
    fun tripIsActiveUntilClosed() {
        // Each of these statuses must count as active and not finished; the status is the
        // assertion message, so a failure names it.
        listOf("ENTERED", "DRIVER_SET", "DRIVER_WAIT", "WAIT_CLIENT_A", "DOING").forEach {
            assertTrue(it, trip(it).isActive)
            assertFalse(it, trip(it).isFinished)
        }
        assertTrue(trip("CLOSED_CANCEL").isFinished)
        assertFalse(trip("CLOSED_CANCEL").isActive)
        // A trip with no status at all is not active.
        assertFalse(trip(null).isActive)
    }

    @Test
    fun driverArrivedThenWaitsForTheClient() {
        assertEquals(listOf(true, true, false, false),
            listOf("DRIVER_WAIT", "DRIVER_WAIT_ARE", "WAIT_CLIENT", "DRIVER_SET").map { trip(it).isDriverArrived })
        assertEquals(listOf(true, true, false, false),
            listOf("DRIVER_WAIT", "WAIT_CLIENT_RE", "DRIVER_SET", "DOING").map { trip(it).isDriverWaiting })
    }

    @Test
    fun searchExpiresOnlyWhileEnteredAndPastItsTime() {
        // Expiry needs both ENTERED and a positive wait time; a wait of 30 under DRIVER_SET does
        // not expire, and neither does ENTERED with 0.
        assertTrue(trip("ENTERED", waitTime = 30).isSearchExpired)
        assertFalse(trip("ENTERED", waitTime = 0).isSearchExpired)
        assertFalse(trip("DRIVER_SET", waitTime = 30).isSearchExpired)
    }

    @Test
    fun routePointsAreTheSameByAddressObjectAndHouseOrByCoordinates() {
        val home = point(7, "5", 55.75, 37.61)
        // Points with the same object id and house match even when one has no coordinates; with
        // object id 0 and no house, lat and lon decide, so 55.75 and 55.76 differ.
        assertTrue(home.isSameAs(point(7, "5", null, null)))
        assertFalse(home.isSameAs(point(7, "6", 55.70, 37.60)))
        assertTrue(home.isSameAs(point(0, null, 55.75, 37.61)))
        assertFalse(point(0, null, 55.75, 37.61).isSameAs(point(0, null, 55.76, 37.61)))
        assertFalse(home.isSameAs(null))
    }

    @Test
    fun orderIsModifiedOnceARoutePointIsFilled() {
        val order = Order()
        order.routePoints.add(null)
        order.routePoints.add(null)
        // Empty route slots alone leave the order unmodified; filling slot 1 is enough to mark it.
        assertFalse(order.isModified)
        order.routePoints[1] = point(7, "5", 55.75, 37.61)
        assertTrue(order.isModified)
    }
}
