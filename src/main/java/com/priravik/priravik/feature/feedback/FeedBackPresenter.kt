package com.priravik.priravik.feature.feedback

interface FeedBackPresenter {

    /** The user's tickets, of the trip when tripId is given. */
    fun loadTickets(tripId: Long?)

    fun openTicketType(typeId: String)

    fun openTicket(ticketId: Long)
}
