/*
 * Mirrors the activity-based auth wiring, but for fragments. The BaseViewFragment given to the
 * constructor is bound as AuthView, and AuthPresenterImpl is built from that view and seven
 * interactors taken from the graph.
 */
package com.priravik.priravik.di.modules

import com.priravik.priravik.domain.interactor.AuthInteractor
import com.priravik.priravik.domain.interactor.CityInteractor
import com.priravik.priravik.domain.interactor.NavigateInteractor
import com.priravik.priravik.domain.interactor.OrderInteractor
import com.priravik.priravik.domain.interactor.PaymentsInteractor
import com.priravik.priravik.domain.interactor.TripsInteractor
import com.priravik.priravik.feature.auth.AuthPresenter
import com.priravik.priravik.feature.auth.AuthPresenterImpl
import com.priravik.priravik.feature.auth.AuthView
import com.priravik.priravik.feature.presenter.BaseViewFragment
import com.priravik.priravik.feature.main.address.AddressInteractor
import dagger.Module
import dagger.Provides

/**
 * This module binds AuthView and AuthPresenter just as ActivityModule does, so Dagger would report
 * duplicate bindings if both modules were installed in one component.
 */
@Module
class FragmentModule(private val baseFragment: BaseViewFragment) {

    @Provides
    fun provideAuthView(): AuthView {
        // Returns the same fragment on every call; the upcast relies on BaseViewFragment being an
        // AuthView subtype.
        return baseFragment
    }

    @Provides
    @PerActivity
    fun provideAuthPresenter(authInteractor: AuthInteractor,
                             tripsInteractor: TripsInteractor,
                             orderInteractor: OrderInteractor,
                             cityInteractor: CityInteractor,
                             navigateInteractor: NavigateInteractor,
                             paymentsInteractor: PaymentsInteractor,
                             addressInteractor: AddressInteractor,
                             view: AuthView) : AuthPresenter
            = AuthPresenterImpl(authInteractor, tripsInteractor, orderInteractor, cityInteractor,
            navigateInteractor, paymentsInteractor, addressInteractor, view)
}
