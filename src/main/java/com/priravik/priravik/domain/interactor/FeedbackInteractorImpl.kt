/*
 * Fetches feedback data from the server and keeps ticket types in an in-memory list that is filled
 * on first request and reused until cleared.
 */
package com.priravik.priravik.domain.interactor

import com.priravik.priravik.api.Api
import com.priravik.priravik.struct.KeyValue
import com.priravik.priravik.struct.Ticket

class FeedbackInteractorImpl(
    private val serverApi: Api,
) : FeedbackInteractor {

    private val ticketTypes = mutableListOf<KeyValue>()

    override suspend fun getTicketTypes(): MutableList<KeyValue> {
        // If the server returns null or an empty list, the list stays empty, so the next call asks
        // the server again.
        if (ticketTypes.isEmpty())
            serverApi.getTicketTypes()?.let { ticketTypes.addAll(it) }
        return ticketTypes
    }

    override fun clearTicketTypes() {
        ticketTypes.clear()
    }

    // A trip id of -1 is sent as no trip id
    override suspend fun getTickets(tripId: Long?): List<Ticket>? =
        serverApi.getTickets(tripId?.takeIf { it != -1L })
}
