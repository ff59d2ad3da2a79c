/*
 * Checks the screens reached from the Menu tab by building each activity with Robolectric on top
 * of a shared StandIn, which provides sign-in, a polling wait and the app. The profile test saves
 * a name, drops the login, signs in again and expects the name to come back. The second test walks
 * through about, promo code, payment methods and preferences in turn. Several screens load their
 * data asynchronously, so the test waits with runUntil before asserting.
 */
package com.priravik.priravik.feature.main.menu

import android.app.Activity
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.idrive.android.R
import com.priravik.priravik.StandIn
import com.priravik.priravik.feature.about.AboutActivity
import com.priravik.priravik.feature.profile.ProfileActivity
import com.priravik.priravik.prefs.AppConfig
import com.priravik.priravik.ui.activities.PaymentAccountActivity
import com.priravik.priravik.ui.activities.PreferencesActivity
import com.priravik.priravik.ui.activities.PromoCodeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The screens the Menu tab opens: profile, promo code, preferences, non-cash payment, about. */
@RunWith(RobolectricTestRunner::class)
class MenuScreensTest {

    /**
     * JUnit builds a new instance for each test method, so each test starts from its own StandIn.
     */
    private val stand = StandIn()

    @After
    fun stop() = stand.stop()

    /**
     * setup() runs the activity through create, start and resume, so its views exist and its loads
     * have begun when the activity is returned.
     */
    private fun <T : Activity> open(screen: Class<T>) = Robolectric.buildActivity(screen).setup().get()

    @Test
    fun theProfileSavedComesBackAtTheNextSignIn() {
        stand.signIn()
        val profile = open(ProfileActivity::class.java)
        // The phone field shows the number of the account that signInn() logged in, before
        // anything is edited.
        assertEquals("+79001234567", profile.findViewById<TextView>(R.id.profile_phone).text.toString())
        profile.findViewById<EditText>(R.id.profile_name).setText("Ivan")
        profile.findViewById<View>(R.id.profile_save).performClick()
        // Saving is asynchronous, and the screen finishes itself once the save succeeds, so
        // finishing is the signal to wait for.
        stand.runUntil("saved") { profile.isFinishing }

        profile.authPresenter.reset(false) // the login is gone, as in a new process
        // A fresh profile screen after this sign-in can only show the typed name if the save
        // persisted it.
        stand.signIn()
        assertEquals("Ivan", open(ProfileActivity::class.java).findViewById<EditText>(R.id.profile_name).text.toString())
    }

    @Test
    fun promoCodePaymentsAboutAndPreferences() {
        // The about screen is opened once before sign-in, where the service-rules row is hidden.
        val unsigned = open(AboutActivity::class.java)
        assertEquals(View.GONE, unsigned.findViewById<View>(R.id.about_service_rules).visibility)
        stand.signIn()
        val about = open(AboutActivity::class.java)
        assertEquals("Version 1.0", about.findViewById<TextView>(R.id.about_version).text.toString())
        // After sign-in, the service-rules row and the personal-data row are both shown.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), listOf(R.id.about_service_rules, R.id.about_personal_data).map { about.findViewById<View>(it).visibility })
        about.findViewById<View>(R.id.about_personal_data).performClick()
        // nextStartedActivity takes the intent that the click started, and its data is the address
        // of the personal-data page.
        assertEquals("https://rules.example/personal-data", shadowOf(about).nextStartedActivity.dataString)

        val promo = open(PromoCodeActivity::class.java).findViewById<TextView>(R.id.promo_code)
        // The promo code arrives from the backend after the screen opens, so the text is polled
        // until it matches.
        stand.runUntil("the promo code") { promo.text.toString() == "PRV00001" }
        val payments = open(PaymentAccountActivity::class.java).findViewById<ListView>(R.id.payments_list)
        // The list has no adapter until the payment methods load.
        stand.runUntil("the payment methods") { payments.adapter != null }
        // The adapter's items come back in the order Cash, Card, Account.
        assertEquals(listOf("Cash", "Card", "Account"), (0 until payments.adapter.count).map { payments.adapter.getItem(it) })

        val preferences = open(PreferencesActivity::class.java)
        // Changing either switch writes the setting to AppConfig straight away, without a save
        // button or finishing the screen.
        preferences.findViewById<CompoundButton>(R.id.preferences_location).isChecked = false
        preferences.findViewById<CompoundButton>(R.id.preferences_vibration).isChecked = false
        assertFalse(AppConfig.isLocationEnabled() || AppConfig.isVibrationEnabled(stand.app))
        // The screen sets RESULT_OK as soon as a setting changes.
        assertEquals(Activity.RESULT_OK, shadowOf(preferences).resultCode)
    }
}
