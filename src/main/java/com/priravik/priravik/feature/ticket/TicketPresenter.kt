package com.priravik.priravik.feature.ticket

import com.priravik.priravik.struct.Ticket

interface TicketPresenter {

    /** The ticket shown; null for a new one. */
    var ticket: Ticket?

    /** The user's city, where a new ticket is opened. */
    fun getCityId(): Int

    fun ticketClosed(): Boolean

    fun loadTicketMessages()

    /** -1 for none. */
    fun loadBoundTrip(tripId: Long)

    /** tripId: the trip a new ticket is about, -1 for none. */
    fun sendMessage(message: String, tripId: Long?)
}
