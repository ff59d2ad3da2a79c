/*
 * Drives the feedback screens with Robolectric over the backend that the StandIn instance starts.
 * Two messages are sent through the API first, and the ticket list is expected to show two
 * entries. The new-ticket button then opens TicketTypesFragment, and choosing a type starts
 * TicketActivity, whose sent message is read back into its list. Each step waits with
 * stand.runUntil, because loading and sending finish on later passes.
 */
package com.priravik.priravik.feature.feedback

import android.view.View
import android.widget.EditText
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import com.idrive.android.R
import com.priravik.priravik.StandIn
import com.priravik.priravik.feature.ticket.TicketActivity
import com.priravik.priravik.feature.tickettypes.TicketTypesFragment
import com.priravik.priravik.struct.TicketMessageGSon
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Feedback tickets: the list (FeedBackActivity), a new one by type (TicketTypesFragment), its messages (TicketActivity). */
@RunWith(RobolectricTestRunner::class)
class FeedbackTest {

    private val stand = StandIn()

    @After
    fun stop() = stand.stop()

    @Test
    fun ticketsAreListedAndANewOneOfTheChosenTypeGetsItsMessage() {
        stand.signIn()
        // The ticket list below is expected to count two entries after these two sends.
        repeat(2) { runBlocking { stand.api.sendMessage(TicketMessageGSon().apply { message = "Question $it" }) } }
        val feedback = Robolectric.buildActivity(FeedBackActivity::class.java).setup().get()
        val tickets = feedback.findViewById<ListView>(R.id.feedback_tickets)
        stand.runUntil("the tickets") { tickets.adapter?.count == 2 }

        feedback.findViewById<View>(R.id.feedback_new_ticket).performClick()
        // The fragment, looked up by its tag ticket_types, may be absent or not yet laid out, so
        // the wait tolerates null at each step.
        stand.runUntil("the ticket types") { (feedback.supportFragmentManager.findFragmentByTag("ticket_types") as TicketTypesFragment?)
            ?.vRecyclerView?.findViewHolderForAdapterPosition(1) != null }
        val types = (feedback.supportFragmentManager.findFragmentByTag("ticket_types") as TicketTypesFragment).vRecyclerView
        // Position 1 of the types list is expected to be the Complaint type, which is checked
        // through the started intent's title extra.
        types.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        stand.runUntil("the new ticket") { shadowOf(feedback).peekNextStartedActivity() != null }
        val started = shadowOf(feedback).nextStartedActivity
        // Class and title are compared as one pair, so a failure shows both.
        assertEquals(TicketActivity::class.java.name to "Complaint", started.component!!.className to started.getStringExtra("title"))

        // The captured intent is reused to build the ticket screen, so it gets the extras the list
        // screen set.
        val ticket = Robolectric.buildActivity(TicketActivity::class.java, started).setup().get()
        ticket.findViewById<EditText>(R.id.ticket_message).setText("The driver was rude")
        ticket.findViewById<View>(R.id.ticket_send).performClick()
        val messages = ticket.findViewById<ListView>(R.id.ticket_messages)
        stand.runUntil("the message read back") { messages.adapter?.count == 1 }
        // The adapter's first item is compared directly with the typed text.
        assertEquals("The driver was rude", messages.adapter.getItem(0))
    }
}
