/*
 * Declares one inject method that takes a FeedBackActivity instance to fill in.
 */
package com.priravik.priravik.di.components

import com.priravik.priravik.feature.feedback.FeedBackActivity

interface FeedBackActivityComponent {
    fun inject(activity: FeedBackActivity)
}
