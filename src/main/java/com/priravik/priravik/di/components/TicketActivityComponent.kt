/*
 * Declares one inject method that takes a TicketActivity instance to fill in.
 */
package com.priravik.priravik.di.components

import com.priravik.priravik.feature.ticket.TicketActivity

interface TicketActivityComponent {
    fun inject(activity: TicketActivity)
}
