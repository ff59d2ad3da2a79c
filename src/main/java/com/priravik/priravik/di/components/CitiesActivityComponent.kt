/*
 * Declares one inject method that takes a CitiesActivity instance to fill in.
 */
package com.priravik.priravik.di.components

import com.priravik.priravik.feature.cities.CitiesActivity

interface CitiesActivityComponent {
    fun inject(activity: CitiesActivity)
}
