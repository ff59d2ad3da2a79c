/*
 * Declares one inject method that takes a ViewRideActivity instance to fill in.
 */
package com.priravik.priravik.di.components

import com.priravik.priravik.ui.activities.ViewRideActivity

interface ViewRideActivityComponent {
    fun inject(activity: ViewRideActivity)
}
