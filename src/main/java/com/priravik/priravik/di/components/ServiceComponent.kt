/*
 * Exposes plus, turning a TrackingServiceModule into a TrackingServiceComponent, and inject, which
 * takes a BaseService.
 */
package com.priravik.priravik.di.components

import com.priravik.priravik.di.modules.TrackingServiceModule
import com.priravik.priravik.feature.presenter.BaseService

interface ServiceComponent {
    fun plus(module: TrackingServiceModule): TrackingServiceComponent

    fun inject(service: BaseService)
}
