package com.priravik.priravik.di.components

import com.priravik.priravik.di.modules.ActivityModule
import com.priravik.priravik.di.modules.FragmentModule
import com.priravik.priravik.di.modules.MeetPointActivityModule
import com.priravik.priravik.di.modules.TicketActivityModule
import com.priravik.priravik.job.JobManager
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

    fun inject(jobManager: JobManager)

    fun plus(module: ActivityModule): ActivityComponent

    fun plus(module: FragmentModule): FragmentComponent

    fun plus(module: TicketActivityModule): TicketActivityComponent

    fun plus(module: MeetPointActivityModule): MeetPointComponent
}
