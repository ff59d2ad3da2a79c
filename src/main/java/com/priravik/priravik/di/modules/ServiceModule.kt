/*
 * Provides the authorization presenter for a BaseService, which here fills the AuthView role.
 * Besides auth, the presenter takes trips, orders, city, navigation, payments and address
 * interactors from the graph, so one object coordinates all of them around the auth flow.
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
import com.priravik.priravik.feature.presenter.BaseService
import com.priravik.priravik.feature.main.address.AddressInteractor
import dagger.Module
import dagger.Provides

@Module
class ServiceModule(private val baseService: BaseService) {

    /**
     * Every AuthView request in a component built with this module resolves to the service passed
     * to the constructor.
     */
    @Provides
    fun provideAuthView(): AuthView = baseService

    @Provides
    fun provideAuthPresenter(
        authInteractor: AuthInteractor,
        tripsInteractor: TripsInteractor,
        orderInteractor: OrderInteractor,
        cityInteractor: CityInteractor,
        navigateInteractor: NavigateInteractor,
        paymentsInteractor: PaymentsInteractor,
        addressInteractor: AddressInteractor,
        view: AuthView
    ) : AuthPresenter {
        // Constructor arguments are positional and must follow AuthPresenterImpl's parameter
        // order, with the view last.
        return AuthPresenterImpl(
            authInteractor,
            tripsInteractor,
            orderInteractor,
            cityInteractor,
            navigateInteractor,
            paymentsInteractor,
            addressInteractor,
            view
        )
    }
}
