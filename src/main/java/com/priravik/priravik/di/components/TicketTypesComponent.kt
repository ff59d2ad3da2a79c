/*
 * Declares one inject method that takes a TicketTypesFragment instance to fill in.
 */
package com.priravik.priravik.di.components

import com.priravik.priravik.feature.tickettypes.TicketTypesFragment

interface TicketTypesComponent {
    fun inject(ticketTypesFragment: TicketTypesFragment)
}
