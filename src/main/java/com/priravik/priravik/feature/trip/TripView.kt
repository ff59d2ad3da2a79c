package com.priravik.priravik.feature.trip

import com.priravik.priravik.feature.presenter.BaseView
import com.priravik.priravik.struct.Ticket

/** The trip details screen as its presenter sees it. */
interface TripView : BaseView {

    fun setProgress(visible: Boolean)

    fun close()

    fun setBackToCity(back: Boolean)

    /** The trip has no ticket yet: one is started. */
    fun showNoTickets()

    /** The trip has several tickets: their list is shown. */
    fun showTickets()

    fun showTicket(ticket: Ticket)
}
