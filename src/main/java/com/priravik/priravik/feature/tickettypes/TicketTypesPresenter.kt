/*
 * Contract the ticket-types fragment calls to start loading ticket types.
 */
package com.priravik.priravik.feature.tickettypes

interface TicketTypesPresenter {

    fun loadTicketTypes()

}
