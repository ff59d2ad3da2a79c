/*
 * Declares one inject method that takes an AboutActivity instance to fill in.
 */
package com.priravik.priravik.di.components

import com.priravik.priravik.feature.about.AboutActivity

interface AboutActivityComponent {
    fun inject(activity: AboutActivity)
}
