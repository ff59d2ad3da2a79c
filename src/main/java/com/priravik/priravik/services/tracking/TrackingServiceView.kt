/*
 * Receives the non-null trip list the tracking presenter forwards on updates.
 */
package com.priravik.priravik.services.tracking

import com.priravik.priravik.feature.presenter.BaseView
import com.priravik.priravik.struct.status.Status

interface TrackingServiceView : BaseView {
    fun onTrips(trips: List<Status>)
}
