/*
 * Drives ViewRideActivity under Robolectric against a StandIn that keeps trips, and checks both
 * the screen and the trip record the stand holds. Each test opens the screen for a kept trip
 * through the ride_id extra and clicks its views. It waits with runUntil for results that arrive
 * asynchronously before asserting. The first test cancels a trip whose driver search has run out;
 * the second reviews a finished trip, opens its ticket screens and reads the result codes of the
 * repeat and return buttons.
 */
package com.priravik.priravik.ui.activities

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.idrive.android.R
import com.priravik.priravik.StandIn
import com.priravik.priravik.feature.feedback.FeedBackActivity
import com.priravik.priravik.feature.ticket.TicketActivity
import com.priravik.priravik.feature.tickettypes.TicketTypesFragment
import com.priravik.priravik.struct.TicketMessageGSon
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ViewRideActivityTest {

    /**
     * JUnit 4 makes a new instance for each test, so each test has its own stand, which stop()
     * ends afterwards.
     */
    private val stand = StandIn()

    @After
    fun stop() = stand.stop()

    private fun open(id: Long) = Robolectric.buildActivity(ViewRideActivity::class.java,
        Intent(stand.app, ViewRideActivity::class.java).putExtra("ride_id", id)).setup().get()

    /**
     * Gives getTrip's answer as JSON text, so the assertions match exact substrings and also print
     * the whole record when they fail.
     */
    private fun trip(id: Long) = stand.call("getTrip", """{"tripId":$id}""")

    @Test
    fun anActiveTripIsCancelledAndItsOverdueSearchNotified() {
        val id = stand.keptTrip(null) // no driver found in time
        val screen = open(id)
        // The screen's notice about the overdue search is seen only through
        // ExtendWaitTime_dialog_showed appearing in the trip record.
        stand.runUntil("the notice") { "ExtendWaitTime_dialog_showed" in trip(id) }

        val cancel = screen.findViewById<View>(R.id.ride_cancel)
        cancel.performClick()
        stand.answerYes(screen, 1)
        stand.runUntil("the trip cancelled") { cancel.visibility == View.GONE }
        stand.runUntil("the backend's title") { screen.findViewById<TextView>(R.id.ride_title).text.toString() == "Cancelled" }
        assertTrue(trip(id), "\"status\":\"CLOSED_CANCEL\"" in trip(id))
    }

    @Test
    fun aFinishedTripIsReviewedItsTicketsOpenedAndOrderedAgain() {
        val id = stand.keptTrip("CLOSED_DONE")
        val screen = open(id)
        assertEquals("Closed done: White Kia Rio A123BC 77", screen.findViewById<TextView>(R.id.ride_title).text.toString())

        screen.findViewById<View>(R.id.ride_like).performClick()
        // The like click starts the review screen for a result; clearing the queue leaves only
        // ticket screens for opened() to find later.
        val review = shadowOf(screen).nextStartedActivityForResult.also { shadowOf(screen).clearNextStartedActivities() }
        val reviewing = Robolectric.buildActivity(ReviewRideActivity::class.java, review.intent).setup().get()
        val reasons = reviewing.findViewById<RecyclerView>(R.id.review_list)
        stand.runUntil("the reasons") { reasons.findViewHolderForAdapterPosition(0) != null }
        (reasons.findViewHolderForAdapterPosition(0)!!.itemView as CheckBox).isChecked = true
        reviewing.findViewById<View>(R.id.review_save).performClick()
        stand.runUntil("the review saved") { reviewing.isFinishing }
        assertTrue(trip(id), """"liked":true,"reasons":["l1"]""" in trip(id))
        // Robolectric passes no result between separately built activities, so the review's result
        // code is handed back by hand, after which the review button must be hidden.
        shadowOf(screen).receiveResult(review.intent, shadowOf(reviewing).resultCode, null)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.ride_review).visibility)

        val tickets = screen.findViewById<View>(R.id.ride_tickets)
        fun opened(): String {
            tickets.performClick()
            stand.runUntil("a ticket screen") { shadowOf(screen).peekNextStartedActivity() != null }
            return shadowOf(screen).nextStartedActivity.component!!.className
        }
        // With no ticket for the trip yet, the click shows the ticket types fragment instead of
        // starting an activity.
        tickets.performClick()
        stand.runUntil("the ticket types") { screen.supportFragmentManager.findFragmentByTag("ticket_types") is TicketTypesFragment }
        runBlocking { stand.api.sendMessage(TicketMessageGSon().apply { message = "Left my bag"; boundTripId = id }) }
        assertEquals(TicketActivity::class.java.name, opened())
        runBlocking { stand.api.sendMessage(TicketMessageGSon().apply { message = "And my hat"; boundTripId = id }) }
        assertEquals(FeedBackActivity::class.java.name, opened())

        screen.findViewById<View>(R.id.ride_repeat).performClick()
        // The repeat button sets result code 200 with the ride id; a fresh screen is then opened
        // to check that return sets 201.
        assertEquals(200 to id, shadowOf(screen).resultCode to shadowOf(screen).resultIntent.getLongExtra("ride_id", 0))
        val back = open(id)
        back.findViewById<View>(R.id.ride_return).performClick()
        assertEquals(201, shadowOf(back).resultCode)
    }
}
