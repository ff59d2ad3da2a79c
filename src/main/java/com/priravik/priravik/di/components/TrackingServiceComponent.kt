/*
 * Declares one inject method that takes a TrackingService instance to fill in.
 */
package com.priravik.priravik.di.components

import com.priravik.priravik.services.tracking.TrackingService

interface TrackingServiceComponent {
    fun inject(trackingService: TrackingService)
}
