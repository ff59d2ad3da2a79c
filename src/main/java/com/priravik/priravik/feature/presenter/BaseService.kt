package com.priravik.priravik.feature.presenter

import android.app.Service
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.cache.PictureCache
import com.priravik.priravik.data.TripsRepository
import com.priravik.priravik.di.components.ServiceComponent
import com.priravik.priravik.di.modules.ServiceModule
import com.priravik.priravik.feature.auth.AuthPresenter
import com.priravik.priravik.feature.auth.AuthView
import com.priravik.priravik.job.JobManager
import com.priravik.priravik.receivers.ConnectivityObserver
import com.priravik.priravik.utils.NotificationCenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import org.greenrobot.eventbus.EventBus

/** A service with the app's objects injected, told of the sign-in like a screen. */
abstract class BaseService : Service(), AuthView, CoroutineScope by MainScope() {

    lateinit var authPresenter: AuthPresenter
    lateinit var jobManager: JobManager
    lateinit var tripsRepository: TripsRepository
    lateinit var notificationHelper: NotificationCenter
    lateinit var connectivityObserver: ConnectivityObserver
    lateinit var imageCache: PictureCache

    @JvmField
    var eventBus: EventBus? = EventBus.getDefault()

    /** Set by a subclass that cannot work. */
    @JvmField
    protected var invalid = false

    private var serviceComponent: ServiceComponent? = null

    fun getServiceComponent(): ServiceComponent? {
        if (serviceComponent == null) serviceComponent = PriravikApplication.appComponent()?.plus(ServiceModule(this))
        return serviceComponent
    }

    override fun onCreate() {
        super.onCreate()
        getServiceComponent()?.inject(this)
    }

    /** True from creation until the service is destroyed. */
    open fun isValid() = coroutineContext[Job]?.isActive == true

    override fun isValidView() = isValid()

    /** No one is signed in: sign in again with the kept account. */
    protected open fun onSessionMissing() = authPresenter.login(authPresenter.getCredentials(), null)

    override fun onDestroy() {
        cancel()
        super.onDestroy()
    }
}
