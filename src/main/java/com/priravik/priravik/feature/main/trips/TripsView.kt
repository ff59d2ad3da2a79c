/*
 * Callbacks the Trips presenter drives: new trip lists, end of loading, finished deletion.
 */
package com.priravik.priravik.feature.main.trips

import com.priravik.priravik.feature.presenter.BaseView
import com.priravik.priravik.struct.status.Status

interface TripsView : BaseView {

    fun showTrips(trips: List<Status>)

    fun hideProgress()

    fun onTripDeleted()
}
