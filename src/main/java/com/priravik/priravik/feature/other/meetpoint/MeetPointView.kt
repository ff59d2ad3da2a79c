/*
 * Receives the suggested meet point lists that the meet point presenter pushes.
 */
package com.priravik.priravik.feature.other.meetpoint

import com.priravik.priravik.feature.presenter.BaseView

interface MeetPointView : BaseView {

    fun updateSuggestedMeetPoints(list: List<String>?)

}
