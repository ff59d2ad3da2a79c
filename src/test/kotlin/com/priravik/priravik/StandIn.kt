package com.priravik.priravik

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import backend.StubBackend
import com.priravik.priravik.api.ParamsProviderImpl
import com.priravik.priravik.data.LocalDataSourceImpl
import com.priravik.priravik.di.modules.FragmentModule
import com.priravik.priravik.di.modules.NetworkModule
import com.priravik.priravik.prefs.AppConfig
import com.priravik.priravik.prefs.SoundPlayer
import com.priravik.priravik.prefs2.Prefs
import com.priravik.priravik.struct.City
import com.priravik.priravik.struct.OrderParams
import com.priravik.priravik.struct.RoutePointResponse
import com.priravik.priravik.struct.User
import com.priravik.priravik.ui.fragments.BaseFragment
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import org.robolectric.util.ReflectionHelpers
import ru.priravik.tools.location.LocationProvider

/**
 * The stand-in backend as the app's host, a client of it from this device (the app's own, built
 * apart from the app's component), and the app signed in as this device's rider.
 */
class StandIn {
    val app = RuntimeEnvironment.getApplication() as PriravikApplication
    val backend = StubBackend.start().also { Prefs(app).saveHosts(setOf(it.url)) }
    val api = NetworkModule().run {
        val client = provideOkHttpClient(providePingInterceptor())
        providePriravikApi(client, provideHostManager(provideCommonApi(client), providePingInterceptor(), Prefs(app)), provideParamsProvider(app))
    }
    val headers: Map<String, String> get() = ParamsProviderImpl(app).getHeaders()

    init { // a new process has no login, no location fix and no sound playing yet
        AppConfig.setLoginResponse(null)
        listOf("instance", "lastLocation").forEach { ReflectionHelpers.setStaticField(LocationProvider::class.java, it, null) }
        ReflectionHelpers.setStaticField(SoundPlayer::class.java, "instance", null)
    }

    /** The rider of the phone (city Moscow) signs in on the backend, then the app signs in. */
    fun signIn(phone: String = "+79001234567") {
        runBlocking {
            api.sendCode(phone, null, true)
            api.hello(User().apply { this.phone = phone; code = backend.codeFor(phone); city = City().apply { id = 1 } }, "login")
        }
        val view = object : BaseFragment() { override fun isValidView() = true }
        PriravikApplication.appComponent().plus(FragmentModule(view)).inject(view)
        view.authPresenter.login(view.authPresenter.getCredentials(), null)
        runUntil { AppConfig.getLoginResponse()?.authorized == true }
    }

    /** A trip from Tverskaya, 7 to Arbat, 10 in Economy; its id. */
    fun order(): Long = runBlocking {
        fun point(name: String, lat: Double, lon: Double) = RoutePointResponse().apply { this.name = name; this.lat = lat; this.lon = lon; cityId = 1 }
        api.makeOrder(OrderParams().apply { routePoints = listOf(point("Tverskaya, 7", 55.757, 37.6119), point("Arbat, 10", 55.7515, 37.595)); carrierId = 10 })!!.orderId!!
    }

    /** The backend's trips kept on the device, as the Trips tab keeps them. */
    fun keepTrips() = LocalDataSourceImpl(app).saveTrips(runBlocking { api.getTrips() }!!, null)

    /** The signed-in rider's trip (order()), taken by the backend to the status (null: no driver found in time) and kept on the device; its id. */
    fun keptTrip(status: String?): Long {
        signIn()
        return order().also { backend.dispatch(it, status); keepTrips() }
    }

    /** The backend's plain JSON answer to a call of this device. */
    fun call(method: String, args: String = "{}"): String = backend.call(method, args).toString()

    /** Answers yes to the screen's question (BaseActivity.showDialog) with the listener id. */
    fun answerYes(screen: FragmentActivity, listenerId: Int) {
        runUntil("the question") { screen.supportFragmentManager.findFragmentByTag("message_dialog$listenerId") != null }
        ((screen.supportFragmentManager.findFragmentByTag("message_dialog$listenerId") as DialogFragment).dialog as AlertDialog)
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /** Runs the main looper (see the top-level runUntil) until done; fails when it never comes. */
    fun runUntil(what: String = "the awaited state", done: () -> Boolean) {
        if (!com.priravik.priravik.runUntil(done)) throw AssertionError("never reached: $what")
    }

    fun stop() = backend.stop()
}
