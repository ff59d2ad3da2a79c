package com.priravik.priravik.domain.interactor

import com.priravik.priravik.struct.KeyValue
import com.priravik.priravik.struct.Ticket

/** Feedback tickets and their types. */
interface FeedbackInteractor {

    /** The ticket types, loaded once and kept until clearTicketTypes. */
    suspend fun getTicketTypes(): MutableList<KeyValue>?

    fun clearTicketTypes()

    /** The user's tickets, of one trip when tripId is given. */
    suspend fun getTickets(tripId: Long? = null): List<Ticket>?
}
