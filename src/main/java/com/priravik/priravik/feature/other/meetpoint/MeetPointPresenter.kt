/*
 * Declares reading cached meet points for a route point and refreshing them.
 */
package com.priravik.priravik.feature.other.meetpoint

import com.priravik.priravik.struct.RoutePointResponse

interface MeetPointPresenter {


    fun getCachedMeetPoints(point: RoutePointResponse?): List<String>
    fun updateMeetPoints(point: RoutePointResponse?)

}
