/*
 * Lists the user's feedback tickets and opens TicketActivity either for an existing ticket or for
 * a new one of a chosen type. The presenter loads the tickets on each start and answers through
 * showTickets, showTicket and showTicketType. The type is picked in TicketTypesFragment, and its
 * choice comes back over the event bus, which this activity is registered to between onStart and
 * onScreenStop. tripId comes from startId in onCreate; it narrows the list and is passed on to a
 * new ticket.
 */
package com.priravik.priravik.feature.feedback

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.widget.Toolbar
import com.idrive.android.R
import com.priravik.priravik.di.modules.FeedBackActivityModule
import com.priravik.priravik.events.KeyValueItemEvent
import com.priravik.priravik.feature.ticket.TicketActivity
import com.priravik.priravik.feature.tickettypes.TicketTypesFragment
import com.priravik.priravik.struct.KeyValue
import com.priravik.priravik.struct.Ticket
import com.priravik.priravik.ui.activities.BaseActivity
import javax.inject.Inject
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** The user's feedback tickets (of one trip with "ride_id"): one opened, or a new one by type. */
class FeedBackActivity : BaseActivity(), FeedBackView {

    @Inject
    lateinit var feedBackPresenter: FeedBackPresenter

    private lateinit var ticketsView: ListView
    /**
     * Null when the screen is not about one trip; a new ticket then gets -1L.
     */
    private var tripId: Long? = null

    override fun injectDependencies() {
        super.injectDependencies()
        appComponent?.plus(FeedBackActivityModule(this))?.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        tripId = startId

        toolbar = findViewById<Toolbar>(R.id.tool_bar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.feedback_title)

        ticketsView = findViewById(R.id.feedback_tickets)
        // With no tickets the list is replaced by the feedback_empty view.
        ticketsView.emptyView = findViewById(R.id.feedback_empty)
        findViewById<View>(R.id.feedback_new_ticket).setOnClickListener {
            // The tag must match the one onKeyValueItemSelectedEvent checks, or the chosen type is
            // ignored.
            TicketTypesFragment.newInstance().show(supportFragmentManager, "ticket_types")
        }
    }

    override fun onStart() {
        super.onStart()
        eventBus.register(this)
        // Loading on every start also refreshes the list after coming back from TicketActivity.
        feedBackPresenter.loadTickets(tripId)
    }

    override fun onScreenStop() {
        super.onScreenStop()
        eventBus.unregister(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the Up button is handled here; any other item goes to the base class.
        if (item.itemId != android.R.id.home) return super.onOptionsItemSelected(item)
        finish()
        return true
    }

    override fun showTickets(tickets: List<Ticket>) {
        // Each row is ticket_closed_title or ticket_title, formatted with the ticket id.
        ticketsView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1,
                tickets.map { getString(if (it.isClosed) R.string.ticket_closed_title else R.string.ticket_title, it.id) })
        // The listener captures this same list, so a clicked position matches the row built from
        // it.
        ticketsView.setOnItemClickListener { _, _, position, _ -> feedBackPresenter.openTicket(tickets[position].id) }
    }

    override fun showTicketType(type: KeyValue?) {
        // A new ticket gets no ticket, the type's value and the trip id, or -1L without a trip.
        if (type != null) TicketActivity.start(this, null, type.value, tripId ?: -1L) else onError()
    }

    override fun showTicket(ticket: Ticket?) {
        if (ticket != null) TicketActivity.start(this, ticket, null, -1L) else onError()
    }

    override fun onError(e: Exception?) {
        // The exception is not used; every failure shows the general error message under the list.
        showError(ticketsView, getString(R.string.ProgramErrorMsg))
    }

    /** The ticket type chosen in TicketTypesFragment. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onKeyValueItemSelectedEvent(event: KeyValueItemEvent) {
        // The event's item key is the ticket type id; events with other tags are ignored.
        if (event.tag == "ticket_types") feedBackPresenter.openTicketType(event.item.key)
    }
}
