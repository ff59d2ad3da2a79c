/*
 * Builds the ticket screen's presenter with the TicketActivity as its view, giving it the Api
 * client alongside the auth and trips interactors.
 */
package com.priravik.priravik.di.modules

import com.priravik.priravik.api.Api
import com.priravik.priravik.domain.interactor.AuthInteractor
import com.priravik.priravik.domain.interactor.TripsInteractor
import com.priravik.priravik.feature.ticket.TicketActivity
import com.priravik.priravik.feature.ticket.TicketPresenter
import com.priravik.priravik.feature.ticket.TicketPresenterImpl
import com.priravik.priravik.feature.ticket.TicketView
import dagger.Module
import dagger.Provides

@Module
class TicketActivityModule (private val ticketView: TicketActivity) {

    @Provides
    fun provideTicketView() : TicketView = ticketView

    /**
     * The ticketView parameter shadows the field of the same name. Dagger fills it through
     * provideTicketView, which returns that same activity.
     */
    @Provides
    fun provideTicketPresenter(
        api: Api,
        authInteractor: AuthInteractor,
        tripsInteractor: TripsInteractor,
        ticketView: TicketView
    ): TicketPresenter =
        TicketPresenterImpl(api, authInteractor, tripsInteractor, ticketView)

}
