package com.priravik.priravik.di.components

import com.priravik.priravik.job.NetworkJob
import com.priravik.priravik.receivers.NotificationCancelledBroadcastReceiver
import com.priravik.priravik.ui.adapters.RoutePointAdapter
import com.priravik.priravik.ui.fragments.ExtraOptionsPanel

/**
 * The application component: built once at start and kept by PriravikApplication.
 */
interface AppComponent {
    fun inject(job: NetworkJob)

    fun inject(receiver: NotificationCancelledBroadcastReceiver)

    fun inject(panel: ExtraOptionsPanel)

    fun inject(adapter: RoutePointAdapter)
}
