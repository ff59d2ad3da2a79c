/*
 * Robolectric tests of the splash routing, the phone sign-in and the addhost link, run against
 * StubBackend with the package's shared helpers. Each test instance starts its own backend as a
 * field, and @After stops it. Hosts are saved in Prefs and sign-in is held by the auth presenter,
 * so later steps inside a test depend on what earlier steps left behind.
 */
package com.priravik.priravik.ui.activities

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import backend.StubBackend
import com.idrive.android.R
import com.priravik.priravik.applinks.HostsActivity
import com.priravik.priravik.call
import com.priravik.priravik.chooseFirstAddress
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.feature.main.order.OrderFragment
import com.priravik.priravik.prefs2.Prefs
import com.priravik.priravik.shows
import com.priravik.priravik.runUntil
import com.priravik.priravik.signInDevice
import com.priravik.priravik.splashRoute
import com.priravik.priravik.startBackend
import com.priravik.priravik.tab
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The start, the phone sign-in and the host choice, against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {

    private val app = RuntimeEnvironment.getApplication()
    private val backend = startBackend()

    @After
    fun stop() = backend.stop()

    @Test
    fun splashRoutesANewDeviceToSignInANewRiderToAddressSearchFirstAndOneWithTripsToTheMainScreen() {
        // On a device with no sign-in, the splash routes to LoginActivity and marks the intent
        // with tried_login.
        val login = splashRoute()!!
        assertEquals(LoginActivity::class.java.name, login.component?.className)
        assertTrue(login.getBooleanExtra("tried_login", false))

        // signed in, with a city and no trip yet: the pickup is chosen first and starts the order
        backend.signInDevice()
        val first = splashRoute()!!
        assertEquals(AddressSearchActivity::class.java.name, first.component?.className)
        // The intent built from the address-search route by chooseFirstAddress is used to open
        // MainActivityV2 directly.
        val main = Robolectric.buildActivity(MainActivityV2::class.java, chooseFirstAddress(first)).setup().get()
        val order = { main.tab() as? OrderFragment }
        // runUntil reports whether its condition came true, so its result is asserted; the order's
        // first route point must become the chosen address.
        assertTrue(runUntil { order()?.orderInteractor?.getOrder()?.routePoints?.firstOrNull()?.name == "Tverskaya, 7" })

        // A trip is made directly on the backend, so the rider now has trips.
        backend.call("makeOrder", """{"order":{"routePoints":[{"name":"A","lat":55.75,"lon":37.61}],"carrierId":10}}""")
        main.authPresenter.reset(false) // the login is gone, as at the app's next start
        // Earlier started activities are cleared, so the route checked next comes from this start.
        shadowOf(app).clearNextStartedActivities()
        assertEquals(MainActivityV2::class.java.name, splashRoute()?.component?.className)
    }

    @Test
    fun phoneSignsInWithTheCodeTheBackendSent() {
        val phone = "+79005550011"
        val screen = Robolectric.buildActivity(LoginActivity::class.java, Intent().putExtra("new_task", true)).setup().get()
        // no phone, no code: the backend's message shows
        screen.findViewById<View>(R.id.login_send_code).performClick()
        val root = screen.window.decorView as ViewGroup
        // Sending with no phone shows the backend's message and leaves the code panel hidden.
        assertTrue(runUntil { root.shows("Enter your phone number") })
        assertFalse(screen.findViewById<View>(R.id.login_code_panel).isShown)
        screen.findViewById<EditText>(R.id.login_phone).setText(phone)
        screen.findViewById<View>(R.id.login_send_code).performClick()
        // Waits until the backend has issued a code for the phone and the code panel is shown.
        assertTrue(runUntil { backend.codeFor(phone) != null && screen.findViewById<View>(R.id.login_code_panel).isShown })

        val code = screen.findViewById<EditText>(R.id.login_code)
        // The wrong code is 0000 unless that happens to be the sent code, in which case it is
        // 1111, so this attempt always fails.
        code.setText("0000".takeIf { it != backend.codeFor(phone) } ?: "1111")
        screen.findViewById<View>(R.id.login_sign_in).performClick()
        runUntil { screen.findViewById<View>(R.id.loading_panel).visibility != View.VISIBLE }
        // After the wrong code the screen neither closes nor signs the user in.
        assertFalse(screen.isFinishing || screen.authPresenter.isUserAuthorized())

        code.setText(backend.codeFor(phone))
        screen.findViewById<View>(R.id.login_sign_in).performClick()
        assertTrue(runUntil { screen.isFinishing })
        assertTrue(screen.authPresenter.isUserAuthorized())
        // A successful sign-in closes the login screen and goes back to SplashScreen.
        assertEquals(SplashScreen::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
    }

    /**
     * Builds an addhost link carrying the other backend's URL, encoded; with silent set, it
     * instead takes the data of the intent HostsActivity.start builds. In both cases it checks
     * that the manifest resolves the link to HostsActivity before opening it.
     */
    private fun addHost(other: StubBackend, silent: Boolean = false): HostsActivity {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("exampleapp://app?action=addhost&hosts=" + Uri.encode(other.url)))
        if (silent) {
            HostsActivity.start(app, listOf(other.url))
            link.data = shadowOf(app).nextStartedActivity.data
        }
        assertEquals(HostsActivity::class.java.name, app.packageManager.resolveActivity(link, 0)?.activityInfo?.name)
        return Robolectric.buildActivity(HostsActivity::class.java, link.setClass(app, HostsActivity::class.java)).setup().get()
    }

    @Test
    fun addhostLinkAppliesHostsWhenSignedOutAndAsksFirstWhenSignedIn() {
        val other = StubBackend.start()
        try {
            other.signInDevice()
            // Signed out, the link applies at once: the screen finishes and Prefs hold only the
            // new host.
            val applied = addHost(other)
            assertTrue(applied.isFinishing)
            assertEquals(setOf(other.url), Prefs(app).getHosts())
            // the sign-in that follows goes to the new host, where this device is signed in
            assertTrue(runUntil { applied.authPresenter.isUserAuthorized() })

            // No, when signed in, leaves the hosts and closes the screen, which lies over the app
            val declined = addHost(backend)
            // Waits for the screen to show its dialog with id 1 before answering No.
            runUntil { declined.isDialogShown(1) }
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
            assertTrue(runUntil { declined.isFinishing })
            // Declining leaves the saved hosts as they were.
            assertEquals(setOf(other.url), Prefs(app).getHosts())
            val asking = addHost(backend)
            runUntil { asking.isDialogShown(1) }
            // While the dialog waits for an answer, the screen stays open and the hosts are
            // unchanged.
            assertFalse(asking.isFinishing)
            assertEquals(setOf(other.url), Prefs(app).getHosts())
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            assertTrue(runUntil { asking.isFinishing })
            // Yes replaces the saved hosts with the link's host and closes the screen.
            assertEquals(setOf(backend.url), Prefs(app).getHosts())
            // the app's own link, with its silent token, applies without asking
            assertTrue(addHost(other, silent = true).isFinishing)
            assertEquals(setOf(other.url), Prefs(app).getHosts())
            // a link with no usable host saves none
            HostsActivity.start(app, listOf(""))
            Robolectric.buildActivity(HostsActivity::class.java, shadowOf(app).nextStartedActivity.setClass(app, HostsActivity::class.java)).setup()
            assertEquals(emptyList<String>(), Prefs(app).getHosts().toList())
        } finally {
            other.stop()
        }
    }
}
