/*
 * Tests the meet-point choice for an address found through the backend search, on two screens.
 * MeetPointActivity receives the address, loads suggestions and returns the picked one in its
 * result. AddressEditActivity loads the same address's meet points, combines the picked point with
 * an edited house number and returns the whole address as a RoutePointResponse.
 */
package com.priravik.priravik.feature.other.meetpoint

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import com.idrive.android.R
import com.priravik.priravik.StandIn
import com.priravik.priravik.struct.RoutePointResponse
import com.priravik.priravik.ui.activities.AddressEditActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The meet point of a pickup found by search: MeetPointActivity's suggestions, and AddressEditActivity's. */
@RunWith(RobolectricTestRunner::class)
class MeetPointTest {

    private val stand = StandIn()

    @After
    fun stop() = stand.stop()

    /**
     * The adapter builds a fresh row for the position, and performItemClick passes that row to the
     * list's item-click listener, as a tap on it would.
     */
    private fun ListView.pick(position: Int) = performItemClick(adapter.getView(position, null, this), position, 0)

    @Test
    fun theAddressesMeetPointsAreSuggestedAndTheChoiceReturned() {
        stand.signIn()
        // single() fails the test unless the search for "Tverskaya" returns exactly one address.
        val address = stand.api.getAddresses(0, "Tverskaya", null, false, stand.headers)!!.single()

        val meet = Robolectric.buildActivity(MeetPointActivity::class.java,
            Intent(stand.app, MeetPointActivity::class.java).putExtra("point", address)).setup().get()
        val suggested = meet.findViewById<ListView>(R.id.meet_point_suggestions)
        // The suggestions load asynchronously, so the test waits until both are in the adapter.
        stand.runUntil("the suggestions") { suggested.adapter.count == 2 }
        suggested.pick(1)
        // Picking the second suggestion alone sets the result, with its text under
        // extra_meet_point.
        assertEquals(Activity.RESULT_OK, shadowOf(meet).resultCode)
        assertEquals("Corner of Gazetny lane", shadowOf(meet).resultIntent.getStringExtra("extra_meet_point"))

        // Here "point" carries an Int, and the address itself goes under "address".
        val edit = Robolectric.buildActivity(AddressEditActivity::class.java,
            Intent(stand.app, AddressEditActivity::class.java).putExtra("point", 0).putExtra("address", address)).setup().get()
        val points = edit.findViewById<ListView>(R.id.address_meet_points)
        // Unlike the meet-point screen, this list may still have no adapter while loading, hence
        // the null-safe count.
        stand.runUntil("the address's meet points") { points.adapter?.count == 2 }
        points.pick(0)
        edit.findViewById<EditText>(R.id.address_house).setText("7/2")
        edit.findViewById<View>(R.id.address_done).performClick()
        val returned = shadowOf(edit).resultIntent.getParcelableExtra<RoutePointResponse>("address")!!
        // The name comes through unchanged, the typed house replaces the old one, and the picked
        // meet point becomes the comment.
        assertEquals(listOf("Tverskaya, 7", "7/2", "Main entrance"), listOf(returned.name, returned.house, returned.comment))
    }
}
