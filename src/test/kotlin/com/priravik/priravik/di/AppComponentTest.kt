/*
 * Builds activities and a fragment through the application component and checks what it hands
 * them. It checks which objects the activities share and which each screen gets for itself, and
 * how the injected auth presenter reports a sign-in against StubBackend. The backend URL is saved
 * as the host in Prefs when each test instance is built, before any screen or presenter here
 * exists. Recorder turns the presenter's callbacks into strings so the tests can compare their
 * exact order, and runUntil pumps the main looper while the callbacks are awaited.
 */
package com.priravik.priravik.di

import android.os.Looper
import backend.StubBackend
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.di.modules.FragmentModule
import com.priravik.priravik.feature.analytics.CitiesAnalyticsImpl
import com.priravik.priravik.feature.cities.CitiesActivity
import com.priravik.priravik.feature.cities.CitiesPresenterImpl
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.prefs2.Prefs
import com.priravik.priravik.struct.LoginResponse
import com.priravik.priravik.struct.User
import com.priravik.priravik.ui.fragments.BaseFragment
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The application component as PriravikApplication builds it, against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class AppComponentTest {

    /**
     * Starts the backend and saves its URL as the only host in Prefs; both happen as the test
     * instance is constructed.
     */
    private val backend = StubBackend.start().also { Prefs(RuntimeEnvironment.getApplication()).saveHosts(setOf(it.url)) }

    /** A view of the sign-in, injected through the fragment component, noting what it is told. */
    class Recorder : BaseFragment() {
        /**
         * Holds the callbacks in the order received; the tests compare by position and by size.
         */
        val told = mutableListOf<String>()
        override fun isValidView() = true
        override fun onAuthData(loginResponse: LoginResponse?) { told += "data ${loginResponse?.authorized}" }
        override fun onAuth() { told += "auth" }
        override fun onError(e: Exception?) { told += "error ${e?.javaClass?.simpleName}" }
    }

    /**
     * Injecting through plus(FragmentModule) fills the fragment's authPresenter, which the tests
     * then call directly without ever attaching the fragment to an activity.
     */
    private val view = Recorder().also { PriravikApplication.appComponent().plus(FragmentModule(it)).inject(it) }

    @After
    fun stop() = backend.stop()

    private fun runUntil(done: () -> Boolean) {
        // Gives up after ten seconds, so a callback that never comes fails the assertion that
        // follows instead of hanging the test.
        val end = System.currentTimeMillis() + 10_000
        // Each pass idles the main looper, where the callbacks are delivered, and then sleeps 10
        // ms so background work can post to it.
        while (!done() && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
    }

    /**
     * Asks the backend for a code, logs in with the code it reports for that phone, and returns
     * once told holds at least the given count of entries.
     */
    private fun signIn(told: Int): List<String> {
        val phone = "+79001234567"
        // execute() blocks until the reply arrives, and close() releases it unread; only the side
        // effect of sending a code matters here.
        OkHttpClient().newCall(Request.Builder().url(backend.url + "Services/Public.svc/sendCode")
            .post("""{"phone":"$phone"}""".toRequestBody()).build()).execute().close()
        view.authPresenter.login(User().apply { this.phone = phone; code = backend.codeFor(phone) }, "login")
        runUntil { view.told.size >= told }
        return view.told
    }

    @Test
    fun screensGetTheirPresenterAndAnalyticsAndShareTheAppsState() {
        val cities = Robolectric.buildActivity(CitiesActivity::class.java).setup().get()
        val main = Robolectric.buildActivity(MainActivityV2::class.java).setup().get()
        assertTrue(cities.citiesPresenter is CitiesPresenterImpl && cities.citiesAnalytics is CitiesAnalyticsImpl)
        assertSame(cities.jobManager, main.jobManager)
        assertSame(cities.appState, main.appState)
        // Job manager and app state are one instance across both activities, while each activity
        // gets its own auth presenter.
        assertNotSame(cities.authPresenter, main.authPresenter)

        signIn(told = 3)
        // A sign-in made through the fragment's presenter is expected to show as authorized in
        // both activities' presenters too.
        runUntil { cities.authPresenter.isUserAuthorized() && main.authPresenter.isUserAuthorized() }
        assertTrue(cities.authPresenter.isUserAuthorized() && main.authPresenter.isUserAuthorized())
    }

    @Test
    fun authPresenterSignsInAgainstTheBackend() {
        view.authPresenter.login(view.authPresenter.getCredentials(), null)
        runUntil { view.told.size >= 3 }
        // With no stored credentials, the presenter first reports data null, then data false, then
        // an AuthException error.
        assertEquals(listOf("data null", "data false", "error AuthException"), view.told)

        // signIn waits for five entries in all, and the two added by the sign-in are data true
        // followed by auth.
        assertEquals(listOf("data true", "auth"), signIn(told = 5).drop(3))

        // With the backend stopped, the failure reaches onError with a null exception, which is
        // recorded as error null.
        backend.stop()
        view.authPresenter.login(view.authPresenter.getCredentials(), null)
        runUntil { view.told.size >= 6 }
        assertEquals("error null", view.told.last())
    }
}
