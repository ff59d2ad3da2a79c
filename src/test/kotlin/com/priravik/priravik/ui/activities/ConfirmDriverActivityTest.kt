package com.priravik.priravik.ui.activities

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.idrive.android.R
import com.priravik.priravik.StandIn
import com.priravik.priravik.events.TrackingServiceCommandEvent
import com.priravik.priravik.services.tracking.events.BooleanVisitable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConfirmDriverActivityTest {

    private val stand = StandIn()

    private val commands = mutableListOf<Boolean>()

    @After
    fun stop() {
        EventBus.getDefault().unregister(this)
        stand.stop()
    }

    /** What the screen tells the tracking service: shown (true) or gone (false). */
    @Subscribe
    fun onCommand(event: TrackingServiceCommandEvent) {
        // Every command is cast to BooleanVisitable, so a command carrying any other visitable
        // fails the test here.
        commands += (event.visitable as BooleanVisitable).isEnabled
    }

    @Test
    fun comingOutTellsTheDriverAndCloses() {
        val id = stand.keptTrip("DRIVER_WAIT")
        // Registration happens after the trip is kept and before the screen is built, so the
        // screen's first command is recorded.
        EventBus.getDefault().register(this)
        val controller = Robolectric.buildActivity(ConfirmDriverActivity::class.java,
            Intent(stand.app, ConfirmDriverActivity::class.java).putExtra("EXTRA_ORDER_ID", id.toString())).setup()
        val screen = controller.get()
        val out = screen.findViewById<View>(R.id.i_am_out_button)
        stand.runUntil("the driver shown") { screen.findViewById<View>(R.id.i_am_out_layout).visibility == View.VISIBLE }
        assertEquals("White Kia Rio A123BC 77", screen.findViewById<TextView>(R.id.driver_info).text.toString())
        out.performClick()
        stand.runUntil("the screen closed") { screen.isFinishing }
        // The screen is paused and stopped before the check, so commands it posts on leaving the
        // foreground are included.
        controller.pause().stop()
        assertEquals(listOf(true, false), commands)
        val trip = stand.call("getTrip", """{"tripId":$id}""")
        // The trip's JSON is the assertion message, so a failure shows the status it actually had.
        assertTrue(trip, "\"status\":\"WAIT_CLIENT\"" in trip)
    }
}
