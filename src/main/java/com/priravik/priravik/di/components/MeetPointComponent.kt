/*
 * Declares one inject method that takes a MeetPointActivity instance to fill in.
 */
package com.priravik.priravik.di.components

import com.priravik.priravik.feature.other.meetpoint.MeetPointActivity

interface MeetPointComponent {
    fun inject(activity: MeetPointActivity)
}
