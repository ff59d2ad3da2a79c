package com.priravik.priravik.feature.ticket

import com.priravik.priravik.feature.presenter.BaseView
import com.priravik.priravik.struct.SendTicketResponse
import com.priravik.priravik.struct.TicketMessage
import com.priravik.priravik.struct.status.Status

interface TicketView : BaseView {

    fun showMessages(messages: MutableList<TicketMessage>)

    /** The trip the ticket is about. */
    fun showTrip(trip: Status)

    fun setLoading(loading: Boolean)

    /** The answer to a message sent. */
    fun showMessage(response: SendTicketResponse)
}
