/*
 * Supplies the ticket types screen to Dagger. The fragment passed to the constructor is exposed as
 * the TicketTypesView. That view and a FeedbackInteractor from the graph are combined into a
 * TicketTypesPresenterImpl.
 */
package com.priravik.priravik.di.modules

import com.priravik.priravik.domain.interactor.FeedbackInteractor
import com.priravik.priravik.feature.tickettypes.TicketTypesFragment
import com.priravik.priravik.feature.tickettypes.TicketTypesPresenter
import com.priravik.priravik.feature.tickettypes.TicketTypesPresenterImpl
import com.priravik.priravik.feature.tickettypes.TicketTypesView
import dagger.Module
import dagger.Provides

@Module
class TicketTypesModule(private val ticketTypesView: TicketTypesFragment) {

    @Provides
    fun provideTicketTypesView(): TicketTypesView {
        return ticketTypesView
    }

    @Provides
    fun provideTicketTypesPresenter(feedbackInteractor: FeedbackInteractor, view: TicketTypesView): TicketTypesPresenter {
        return TicketTypesPresenterImpl(feedbackInteractor, view)
    }
}
