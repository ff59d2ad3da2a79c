/*
 * Shows one feedback ticket's messages and lets the user send another; with no ticket in the
 * intent, a new one is started in the user's city. onCreate hands the ticket to the presenter,
 * settles the trip id, and asks for the bound trip and the messages. It also hides the input when
 * the ticket is closed. Sending goes through the presenter. Its answer in showMessage may carry
 * the newly created ticket, which then replaces the presenter's, and the messages are reloaded.
 */
package com.priravik.priravik.feature.ticket

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.idrive.android.R
import com.priravik.priravik.di.modules.TicketActivityModule
import com.priravik.priravik.struct.SendTicketResponse
import com.priravik.priravik.struct.Ticket
import com.priravik.priravik.struct.TicketMessage
import com.priravik.priravik.struct.status.Status
import com.priravik.priravik.ui.activities.BaseActivity
import javax.inject.Inject

/** A feedback ticket's messages, and a message sent to it; a new ticket opens with its first message. */
class TicketActivity : BaseActivity(), TicketView {

    companion object {
        /** A null ticket starts a new one, titled by its type, about the trip (-1 for none). */
        @JvmStatic
        fun start(context: Context, ticket: Ticket?, title: String?, tripId: Long) {
            // The ticket travels as a Serializable extra, and onCreate reads it back with
            // getSerializableExtra.
            context.startActivity(Intent(context, TicketActivity::class.java)
                    .putExtra("ticket", ticket)
                    .putExtra("title", title)
                    .putExtra("ride_id", tripId))
        }
    }

    @Inject
    lateinit var ticketPresenter: TicketPresenter

    private lateinit var tripView: TextView
    private lateinit var messagesView: ListView
    private lateinit var messageInput: EditText
    private lateinit var sendButton: View
    /**
     * -1 means no trip.
     */
    private var tripId = -1L

    override fun injectDependencies() {
        super.injectDependencies()
        appComponent?.plus(TicketActivityModule(this))?.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ticket)

        // The presenter never gets null here: when the intent has no ticket, it gets a fresh
        // Ticket set to the user's city.
        val ticket = intent.getSerializableExtra("ticket") as Ticket?
        ticketPresenter.ticket = ticket ?: Ticket().apply { cityId = ticketPresenter.getCityId() }
        // The intent's trip id wins over the ticket's. With extra -1 and ticket tripId 42 the
        // result is 42; with extra -1 and no ticket it is -1.
        tripId = intent.getLongExtra("ride_id", -1L).takeIf { it != -1L } ?: ticket?.tripId ?: -1L

        toolbar = findViewById<Toolbar>(R.id.tool_bar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Without a title, the ticket id is formatted into the title string, and a new ticket
        // shows 0.
        supportActionBar?.title = intent.getStringExtra("title") ?: getString(R.string.ticket_title, ticket?.id ?: 0L)

        tripView = findViewById(R.id.ticket_trip)
        messagesView = findViewById(R.id.ticket_messages)
        messageInput = findViewById(R.id.ticket_message)
        sendButton = findViewById(R.id.ticket_send)
        sendButton.setOnClickListener {
            val text = messageInput.text.toString().trim()
            // The text is trimmed first, so whitespace-only input is not sent.
            if (text.isNotEmpty()) ticketPresenter.sendMessage(text, tripId)
        }
        // Checked once at creation; the panel is not shown or hidden again if the ticket's state
        // changes later.
        findViewById<View>(R.id.ticket_input_panel).visibility = if (ticketPresenter.ticketClosed()) View.GONE else View.VISIBLE

        ticketPresenter.loadBoundTrip(tripId)
        ticketPresenter.loadTicketMessages()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != android.R.id.home) return super.onOptionsItemSelected(item)
        finish()
        return true
    }

    override fun showMessages(messages: MutableList<TicketMessage>) {
        messagesView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, messages.map { it.message })
    }

    override fun showTrip(trip: Status) {
        // Falls back to subtitle when routeSubtitle is null.
        tripView.text = trip.routeSubtitle ?: trip.subtitle
        tripView.visibility = View.VISIBLE
    }

    override fun setLoading(loading: Boolean) {
        // Send is disabled while loading, so it cannot be tapped again mid-request.
        sendButton.isEnabled = !loading
        if (loading) showLoadingPanel(null) else hideLoadingPanel()
    }

    /** A message to a new ticket opened it: the ticket is shown from then on. */
    override fun showMessage(response: SendTicketResponse) {
        // A rejected message keeps the typed text and shows the server's message.
        if (!response.success) {
            showError(messageInput, response.message)
            return
        }
        // Only a ticket present in the answer replaces the presenter's, and loadTicketMessages
        // then reads that ticket.
        response.ticket?.let { ticketPresenter.ticket = it }
        messageInput.setText("")
        ticketPresenter.loadTicketMessages()
    }

    override fun onError(e: Exception?) {
        showError(messageInput, getString(R.string.ProgramErrorMsg))
    }
}
