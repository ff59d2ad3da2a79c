/*
 * Binds a TrackingService into Dagger. The service instance passed in is provided as the
 * TrackingServiceView. The presenter provider takes four interactors from the wider graph plus
 * that view to build a TrackingServicePresenterImpl. The module has to be constructed with the
 * service before the component can satisfy any TrackingServiceView request.
 */
package com.priravik.priravik.di.modules

import com.priravik.priravik.domain.interactor.AuthInteractor
import com.priravik.priravik.domain.interactor.NavigateInteractor
import com.priravik.priravik.domain.interactor.PaymentsInteractor
import com.priravik.priravik.domain.interactor.TripsInteractor
import com.priravik.priravik.services.tracking.TrackingService
import com.priravik.priravik.services.tracking.TrackingServicePresenter
import com.priravik.priravik.services.tracking.TrackingServicePresenterImpl
import com.priravik.priravik.services.tracking.TrackingServiceView
import dagger.Module
import dagger.Provides

@Module
class TrackingServiceModule(private val trackingService: TrackingService) {

    @Provides
    fun provideTrackingServiceView(): TrackingServiceView {
        return trackingService
    }

    /**
     * This provider has no scope annotation, so Dagger calls it again for each injection request,
     * and every request gets a new presenter.
     */
    @Provides
    fun provideTrackingServicePresenter(authInteractor: AuthInteractor, tripsInteractor: TripsInteractor,
                                      navigateInteractor: NavigateInteractor, paymentsInteractor: PaymentsInteractor,
                                      view: TrackingServiceView): TrackingServicePresenter {
        return TrackingServicePresenterImpl(authInteractor, tripsInteractor, navigateInteractor, paymentsInteractor, view)
    }
}
