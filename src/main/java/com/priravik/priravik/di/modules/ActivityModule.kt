/*
 * Wires the authentication presenter to a host activity for Dagger. The activity given to the
 * constructor becomes the AuthView binding. The presenter provider takes that view plus seven
 * interactors from the graph, so AuthPresenterImpl ends up holding the same activity.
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
import com.priravik.priravik.feature.presenter.BaseViewActivity
import com.priravik.priravik.feature.main.address.AddressInteractor
import dagger.Module
import dagger.Provides

@Module
open class ActivityModule(private val baseView: BaseViewActivity) {

    @Provides
    fun provideAuthView(): AuthView {
        // Compiles only because BaseViewActivity is an AuthView subtype; the provider is unscoped,
        // yet it always hands back the one activity passed to the constructor.
        return baseView
    }

    /**
     * The view parameter resolves to provideAuthView above, so the presenter keeps that activity
     * reachable for as long as the presenter itself is held.
     */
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
