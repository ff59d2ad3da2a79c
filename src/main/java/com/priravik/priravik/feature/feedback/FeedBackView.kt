package com.priravik.priravik.feature.feedback

import com.priravik.priravik.feature.presenter.BaseView
import com.priravik.priravik.struct.KeyValue
import com.priravik.priravik.struct.Ticket

interface FeedBackView : BaseView {

    fun showTickets(tickets: List<Ticket>)

    /** A new ticket of the type (null when the type is unknown). */
    fun showTicketType(type: KeyValue?)

    fun showTicket(ticket: Ticket?)
}
