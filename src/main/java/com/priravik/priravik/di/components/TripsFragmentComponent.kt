/*
 * Declares one inject method that takes a TripsFragment instance to fill in.
 */
package com.priravik.priravik.di.components

import com.priravik.priravik.feature.main.trips.TripsFragment

interface TripsFragmentComponent {
    fun inject(tripsFragment: TripsFragment)
}
