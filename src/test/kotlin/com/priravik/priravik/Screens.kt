package com.priravik.priravik

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import backend.StubBackend
import com.idrive.android.R
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.prefs2.Prefs
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import com.priravik.priravik.ui.activities.AddressSearchActivity
import com.priravik.priravik.ui.activities.SplashScreen
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.priravik.tools.DeviceUtils
import java.time.Duration

/** The stand-in backend, saved as the app's host, with the permissions the start asks for allowed. */
fun startBackend(): StubBackend = StubBackend.start().also {
    val app = RuntimeEnvironment.getApplication()
    Prefs(app).saveHosts(setOf(it.url))
    shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION)
}

/** A backend call made as this device, the answer as JSON. */
fun StubBackend.call(method: String, body: String = "{}"): JsonElement = OkHttpClient().newCall(
    Request.Builder().url(url + "Services/Public.svc/" + method).header("DeviceId", DeviceUtils.getDeviceId(RuntimeEnvironment.getApplication()))
        .post(body.toRequestBody()).build()).execute().use { JsonParser.parseString(it.body!!.string()) }

/** Signs this device in on the backend with the code sent to the phone, as an earlier sign-in in Moscow did. */
fun StubBackend.signInDevice(phone: String = "+79001234567") {
    call("sendCode", """{"phone":"$phone"}""")
    call("hello", """{"account":{"phone":"$phone","code":"${codeFor(phone)}","city":{"id":1}}}""")
}

/** The shown row of the list that shows the text. */
fun ViewGroup.row(text: String): View = (0 until childCount).map { getChildAt(it) }.first { it.shows(text) }

/** The view, or one inside it, is a TextView that reads text. */
fun View.shows(text: String): Boolean =
    this is TextView && this.text.toString() == text || this is ViewGroup && (0 until childCount).any { getChildAt(it).shows(text) }

/** The tab fragment the main screen shows. */
fun MainActivityV2.tab(): Fragment? =
    supportFragmentManager.findFragmentById(R.id.fragment_container)!!.childFragmentManager.primaryNavigationFragment

/** Launches the app's launcher screen, SplashScreen (with the launcher's intent), and answers the screen it routes to. */
fun splashRoute(launch: Intent? = null): Intent? {
    val splash = Robolectric.buildActivity(SplashScreen::class.java, launch).setup().get()
    var next: Intent? = null
    runUntil { next = shadowOf(splash).nextStartedActivity; next != null }
    return next
}

/** A new rider's start: in the address search the splash opens first, the address at the map's centre is chosen; answers the main screen's intent. */
fun chooseFirstAddress(first: Intent): Intent {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    val search = Robolectric.buildActivity(AddressSearchActivity::class.java, first).setup().get()
    runUntil { search.findViewById<TextView>(R.id.address_point).text.toString() == "Tverskaya, 7" }
    search.findViewById<View>(R.id.select_address).performClick()
    return shadowOf(search).nextStartedActivity
}

/** Taps the item that reads text in the list dialog being shown (AlertDialog.setItems). */
fun pickInDialog(text: String) {
    runUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
    val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
    val position = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == text }
    list.performItemClick(list, position, position.toLong())
}

/** Runs the main thread as the device would (delays pass, backend answers arrive) until done, at most 10 s. */
fun runUntil(done: () -> Boolean): Boolean {
    repeat(200) {
        if (done()) return true
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(20)
    }
    return done()
}
