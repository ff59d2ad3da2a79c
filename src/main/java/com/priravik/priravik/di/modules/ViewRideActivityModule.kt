/*
 * Exposes the ride viewing activity to Dagger as the TripView. The activity's TripPresenterImpl is
 * built from the graph's trips, navigation, auth and feedback interactors plus a WebSocketService.
 * Only the activity comes from this module's constructor. Every other presenter dependency must be
 * bound by another module or the component.
 */
package com.priravik.priravik.di.modules

import com.priravik.priravik.api.WebSocketService
import com.priravik.priravik.domain.interactor.AuthInteractor
import com.priravik.priravik.domain.interactor.FeedbackInteractor
import com.priravik.priravik.domain.interactor.NavigateInteractor
import com.priravik.priravik.domain.interactor.TripsInteractor
import com.priravik.priravik.feature.trip.TripPresenter
import com.priravik.priravik.feature.trip.TripPresenterImpl
import com.priravik.priravik.feature.trip.TripView
import com.priravik.priravik.ui.activities.ViewRideActivity
import dagger.Module
import dagger.Provides

@Module
class ViewRideActivityModule(private val tripView: ViewRideActivity) {

    @Provides
    fun provideTripView(): TripView {
        return tripView
    }

    /**
     * The tripView parameter resolves through provideTripView, so it is the same activity this
     * module holds.
     */
    @Provides
    fun provideTripPresenter(tripsInteractor: TripsInteractor, navigateInteractor: NavigateInteractor,
                             webSocketService: WebSocketService, authInteractor: AuthInteractor,
                             feedbackInteractor: FeedbackInteractor, tripView: TripView): TripPresenter {
        return TripPresenterImpl(tripsInteractor, navigateInteractor, webSocketService, authInteractor, feedbackInteractor, tripView)
    }
}
