/*
 * Builds the main screen's presenter for Dagger. It keeps the Context and the MainActivityV2
 * instance given when the module is created, and it takes every interactor from the rest of the
 * graph. No separate view binding is provided, so the activity is passed straight into the
 * presenter.
 */
package com.priravik.priravik.di.modules

import android.content.Context
import com.priravik.priravik.domain.interactor.AnalyticsInteractor
import com.priravik.priravik.domain.interactor.AuthInteractor
import com.priravik.priravik.domain.interactor.CityInteractor
import com.priravik.priravik.domain.interactor.NavigateInteractor
import com.priravik.priravik.domain.interactor.OrderInteractor
import com.priravik.priravik.domain.interactor.PaymentsInteractor
import com.priravik.priravik.domain.interactor.TripsInteractor
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.feature.main.MainPresenter
import com.priravik.priravik.feature.main.MainPresenterImpl
import dagger.Module
import dagger.Provides

@Module
class MainActivityV2Module(private val context: Context, private val mainView: MainActivityV2) {

    /**
     * This method has no scope annotation, so each request builds a new MainPresenterImpl. The
     * arguments are positional: analyticsInteractor is listed second here but goes eighth, after
     * paymentsInteractor, with mainView last.
     */
    @Provides
    fun provideMainPresenter(
        authInteractor: AuthInteractor,
        analyticsInteractor: AnalyticsInteractor,
        orderInteractor: OrderInteractor,
        cityInteractor: CityInteractor,
        tripsInteractor: TripsInteractor,
        navigateInteractor: NavigateInteractor,
        paymentsInteractor: PaymentsInteractor
    ) : MainPresenter =
        MainPresenterImpl(
            context,
            authInteractor,
            orderInteractor,
            cityInteractor,
            tripsInteractor,
            navigateInteractor,
            paymentsInteractor,
            analyticsInteractor,
            mainView
        )
}
