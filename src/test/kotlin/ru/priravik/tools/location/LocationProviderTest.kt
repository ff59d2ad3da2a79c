/*
 * Tests LocationProvider against Robolectric's shadow LocationManager, with permissions and the
 * GPS provider set through shadows before the provider is got with getInstance. The first test
 * checks the listener's deliveries. It expects null at once when no fix is known, then each
 * simulated fix once the main looper runs, and nothing after removal. The second test checks that
 * denied permissions are reported as a single PERMISSION event.
 */
package ru.priravik.tools.location

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.priravik.tools.location.events.LocationEvent

@RunWith(RobolectricTestRunner::class)
class LocationProviderTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Every onLocationChanged call is kept, nulls included, so the count shows how many deliveries
     * happened.
     */
    private val fixes = mutableListOf<Location?>()
    private val events = mutableListOf<LocationEvent.Type>()
    private val listener = object : LocationListener {
        override fun onLocationChanged(location: Location?) { fixes += location }
        override fun onLocationEvent(event: LocationEvent) { events += event.type }
    }

    @Test
    fun deliversFixesFromTheLocationManager() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val manager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val provider = LocationProvider.getInstance(app)

        // asked for the last fix while none is known: null at once
        provider.addListener(listener, true)
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 55.75; longitude = 37.62; time = 1000 }
        shadowOf(manager).simulateLocation(fix)
        // Idling the main looper lets queued deliveries run before the counts are read.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(2, fixes.size)
        assertNull(fixes[0])
        assertEquals(55.75, fixes[1]!!.latitude, 1e-9)
        assertEquals(55.75, LocationProvider.getLastLocation()!!.latitude, 1e-9)
        assertEquals(emptyList<LocationEvent.Type>(), events)

        provider.removeListener(listener)
        // A changed copy of the fix is sent after removal; the count staying at 2 shows the
        // listener no longer gets fixes.
        shadowOf(manager).simulateLocation(Location(fix).apply { latitude = 1.0 })
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, fixes.size)
    }

    @Test
    fun tellsWhyItCannotLocate() {
        val manager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        LocationProvider.getInstance(app).addListener(listener)
        // This is read without idling the looper, so the event is expected during addListener
        // itself.
        assertEquals(listOf(LocationEvent.Type.PERMISSION), events)
    }
}
