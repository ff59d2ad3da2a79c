/*
 * Provides the trips fragment as its TripsView and builds a TripsPresenterImpl from four
 * interactors in the graph plus that view. The Context is not resolved by Dagger. It comes from
 * the module's constructor and goes straight to the presenter.
 */
package com.priravik.priravik.di.modules

import android.content.Context
import com.priravik.priravik.domain.interactor.AuthInteractor
import com.priravik.priravik.domain.interactor.OrderInteractor
import com.priravik.priravik.domain.interactor.PaymentsInteractor
import com.priravik.priravik.domain.interactor.TripsInteractor
import com.priravik.priravik.feature.main.trips.TripsFragment
import com.priravik.priravik.feature.main.trips.TripsPresenter
import com.priravik.priravik.feature.main.trips.TripsPresenterImpl
import com.priravik.priravik.feature.main.trips.TripsView
import dagger.Module
import dagger.Provides

@Module
class TripsFragmentModule(private val context: Context, private val tripsFragment: TripsFragment) {

    @Provides
    fun provideTripsView(): TripsView {
        return tripsFragment
    }

    @Provides
    fun provideTripsPresenter(authInteractor: AuthInteractor, tripsInteractor: TripsInteractor,
                                     paymentsInteractor: PaymentsInteractor, orderInteractor: OrderInteractor,
                                     view: TripsView): TripsPresenter {
        // The arguments follow TripsPresenterImpl's order, not this method's. Dagger resolves
        // parameters by type, so reordering the method's parameters does not change what gets
        // passed.
        return TripsPresenterImpl(context, authInteractor, paymentsInteractor, tripsInteractor, orderInteractor, view)
    }
}
