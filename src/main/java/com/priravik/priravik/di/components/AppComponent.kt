/*
 * Declares what the application-level graph supplies. The inject methods fill fields of objects
 * that already exist: a job, two receivers, a panel, an adapter, the job manager and the push
 * service. The plus methods each open a subcomponent for one screen or service module. Each
 * subcomponent is built from the module passed in and reads this component's providers, so a
 * screen's presenter works on the same repositories and interactors as the rest of the app.
 */
package com.priravik.priravik.di.components

import com.priravik.priravik.di.modules.AboutActivityModule
import com.priravik.priravik.di.modules.ActivityModule
import com.priravik.priravik.di.modules.ProfileActivityModule
import com.priravik.priravik.di.modules.BottomSheetModule
import com.priravik.priravik.di.modules.CitiesActivityModule
import com.priravik.priravik.di.modules.FavoriteActivityModule
import com.priravik.priravik.di.modules.FavoritesFragmentModule
import com.priravik.priravik.di.modules.FeedBackActivityModule
import com.priravik.priravik.di.modules.FragmentModule
import com.priravik.priravik.di.modules.LoginActivityModule
import com.priravik.priravik.di.modules.MainActivityV2Module
import com.priravik.priravik.di.modules.MeetPointActivityModule
import com.priravik.priravik.di.modules.MenuFragmentModule
import com.priravik.priravik.di.modules.PaymentsActivityModule
import com.priravik.priravik.di.modules.ServiceModule
import com.priravik.priravik.di.modules.TariffsActivityModule
import com.priravik.priravik.di.modules.TicketActivityModule
import com.priravik.priravik.di.modules.TripsFragmentModule
import com.priravik.priravik.di.modules.ViewRideActivityModule
import com.priravik.priravik.job.JobManager
import com.priravik.priravik.job.NetworkJob
import com.priravik.priravik.receivers.NotificationCancelledBroadcastReceiver
import com.priravik.priravik.receivers.SmsBroadcastReceiver
import com.priravik.priravik.services.PushService
import com.priravik.priravik.ui.adapters.RoutePointAdapter
import com.priravik.priravik.ui.fragments.ExtraOptionsPanel

/**
 * The application component: built once at start and kept by PriravikApplication.
 */
interface AppComponent {
    /**
     * Sets the job's API client and headers provider; the job does not receive the rest of the
     * graph.
     */
    fun inject(job: NetworkJob)

    fun inject(receiver: NotificationCancelledBroadcastReceiver)

    fun inject(panel: ExtraOptionsPanel)

    fun inject(adapter: RoutePointAdapter)

    /**
     * The JobManager that the graph constructs is not injected by its provider, so its analytics
     * and connectivity fields stay unset until it is passed here.
     */
    fun inject(jobManager: JobManager)

    /**
     * Every call returns a new subcomponent, so presenters held inside one are not shared with
     * activities injected through another.
     */
    fun plus(module: ActivityModule): ActivityComponent

    fun plus(module: FragmentModule): FragmentComponent

    /**
     * The receiver gets only an event bus, not anything built by this graph.
     */
    fun inject(receiver: SmsBroadcastReceiver)

    /**
     * The push service receives six objects in one call, among them the job manager and the
     * settings interactor.
     */
    fun inject(service: PushService)

    fun plus(module: LoginActivityModule): LoginActivityComponent

    fun plus(module: AboutActivityModule): AboutActivityComponent

    fun plus(module: ProfileActivityModule): ProfileActivityComponent

    fun plus(module: PaymentsActivityModule): PaymentsActivityComponent

    fun plus(module: CitiesActivityModule): CitiesActivityComponent

    fun plus(module: TariffsActivityModule): TariffsActivityComponent

    fun plus(module: MenuFragmentModule): MenuFragmentComponent

    fun plus(module: TicketActivityModule): TicketActivityComponent

    fun plus(module: MeetPointActivityModule): MeetPointComponent

    fun plus(module: ServiceModule): ServiceComponent

    fun plus(module: BottomSheetModule): BottomSheetComponent

    /**
     * Named separately from the plus overloads, though it takes a module type no other method
     * uses.
     */
    fun plusMainActivityComponent(module: MainActivityV2Module): MainActivityV2Component

    fun plus(module: FavoritesFragmentModule): FavoritesFragmentComponent

    fun plus(module: FavoriteActivityModule): FavoriteActivityComponent

    fun plus(module: TripsFragmentModule): TripsFragmentComponent

    fun plus(module: ViewRideActivityModule): ViewRideActivityComponent

    fun plus(module: FeedBackActivityModule): FeedBackActivityComponent

    /**
     * Needs its own name because plus(FragmentModule) already exists, and Kotlin cannot overload
     * on return type alone.
     */
    fun plusOrderFragmentComponent(module: FragmentModule): OrderFragmentComponent
}
