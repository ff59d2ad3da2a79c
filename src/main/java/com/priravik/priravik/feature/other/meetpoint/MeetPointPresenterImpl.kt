/*
 * Supplies meet points for a route point in two ways: synchronously from the interactor's cache,
 * or asynchronously by a fresh lookup whose result is pushed to the view.
 */
package com.priravik.priravik.feature.other.meetpoint

import com.priravik.priravik.feature.presenter.Presenter
import com.priravik.priravik.feature.main.address.AddressInteractor
import com.priravik.priravik.struct.RoutePointResponse
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.jetbrains.anko.coroutines.experimental.asReference

class MeetPointPresenterImpl(val addressInteractor: AddressInteractor, meetPointView: MeetPointView) :
    Presenter<MeetPointView>(meetPointView.asReference(), meetPointView), MeetPointPresenter {


    override fun getCachedMeetPoints(point: RoutePointResponse?): List<String> {
        // A null point returns an empty list without querying the interactor, and a null cache
        // result also becomes an empty list.
        point ?: return emptyList()
        return addressInteractor.getCachedMeetPoints(point.objectId, point.streetId, point.house) ?: emptyList()
    }

    private var update: Job? = null

    override fun updateMeetPoints(point: RoutePointResponse?) {
        // Each call cancels the earlier one, so only the latest point's meet points are shown.
        update?.cancel()
        update = launch {
            if (point != null) {
                // Waiting first means a call arriving within 500 ms cancels this job before it
                // queries, so rapid changes cause only one lookup.
                delay(500)
                val meetPoints = addressInteractor.getMeetPoints(point.objectId, point.streetId, point.house)
                awaitView().updateSuggestedMeetPoints(meetPoints ?: emptyList())
            } else {
                // A null point clears the suggestions at once, with no delay.
                awaitView().updateSuggestedMeetPoints(emptyList())
            }
        }
    }
}
