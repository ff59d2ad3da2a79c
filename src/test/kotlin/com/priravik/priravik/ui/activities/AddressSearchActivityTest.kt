/*
 * Robolectric tests of AddressSearchActivity against the backend that stand runs. open() grants
 * location and storage permissions before building the screen, so no permission request interrupts
 * it. returned() reads the RoutePointResponse the screen sends back. speak() clicks the voice
 * button, checks that the speech recognizer was started and answers it with the given words as an
 * activity result. All waits go through stand.runUntil, because addresses and drivers arrive from
 * backend calls.
 */
package com.priravik.priravik.ui.activities

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.speech.RecognizerIntent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.idrive.android.R
import com.priravik.priravik.StandIn
import com.priravik.priravik.struct.RoutePointResponse
import com.priravik.priravik.ui.widgets.MapView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.views.overlay.Marker
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AddressSearchActivityTest {

    private val stand = StandIn()

    @After
    fun stop() = stand.stop()

    private fun open(): AddressSearchActivity {
        shadowOf(stand.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val intent = Intent(stand.app, AddressSearchActivity::class.java).putExtra("point", 0).putExtra("need_show_near_drivers", true)
        return Robolectric.buildActivity(AddressSearchActivity::class.java, intent).setup().get()
    }

    /**
     * RESULT_OK is asserted first, so a screen that closed without a result fails here rather than
     * giving a null name.
     */
    private fun returned(screen: Activity): String? {
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        return shadowOf(screen).resultIntent.getParcelableExtra<RoutePointResponse>("address")?.name
    }

    /**
     * This is null until the list has bound a row at position 0, which is why callers wait for it.
     */
    private fun firstFound(screen: Activity) = screen.findViewById<RecyclerView>(R.id.addresses_list).findViewHolderForAdapterPosition(0)?.itemView

    private fun speak(screen: AddressSearchActivity, words: String) {
        screen.findViewById<View>(R.id.btnVoiceSearch).performClick()
        val voice = shadowOf(screen).nextStartedActivityForResult
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, voice.intent.action)
        shadowOf(screen).receiveResult(voice.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, arrayListOf(words)))
    }

    @Test
    fun addressesOfTheMapCentreVoiceAndTextAreReturned() {
        stand.signIn()
        val screen = open()
        val current = screen.findViewById<TextView>(R.id.address_point)
        // Before any query, the screen shows the address at the map centre.
        stand.runUntil("the address at the city centre") { current.text.toString() == "Tverskaya, 7" }
        val map = screen.findViewById<FrameLayout>(R.id.map_panel).getChildAt(0) as MapView
        // Only enabled Marker overlays are counted; three drivers are expected near the centre.
        stand.runUntil("the drivers within 3 km") { map.overlays.count { it is Marker && it.isEnabled } == 3 }

        speak(screen, "Arbat")
        stand.runUntil("the spoken address") { current.text.toString() == "Arbat, 10" }
        // The select button returns whatever address the screen currently shows.
        screen.findViewById<View>(R.id.select_address).performClick()
        assertEquals("Arbat, 10", returned(screen))

        // A fresh screen is opened for each path, since the previous one has already set its
        // result.
        val search = open()
        stand.runUntil("the address at the city centre") { search.findViewById<TextView>(R.id.address_point).text.isNotEmpty() }
        val text = search.findViewById<EditText>(R.id.search_bar)
        // The field gets focus before its text is set, as it would while a user types.
        text.requestFocus()
        text.setText("station")
        stand.runUntil("the addresses found") { firstFound(search)?.findViewById<TextView>(R.id.title_item_autocomplete)?.text.toString().contains("station") }
        firstFound(search)!!.performClick()
        assertEquals("Leningradsky station", returned(search))

        // a street without a house number goes on to the address editor
        val street = open()
        street.findViewById<EditText>(R.id.search_bar).apply { requestFocus(); setText("Pokrovka") }
        stand.runUntil("the street found") { firstFound(street)?.findViewById<TextView>(R.id.title_item_autocomplete)?.text.toString() == "Pokrovka" }
        firstFound(street)!!.performClick()
        // A street without a house number starts AddressEditActivity instead of returning a
        // result.
        assertEquals(AddressEditActivity::class.java.name, shadowOf(street).nextStartedActivity.component?.className)
    }

    @Test
    fun aFailedVoiceSearchGivesTheVoiceButtonBack() {
        stand.signIn()
        val screen = open()
        stand.runUntil("the address at the city centre") { screen.findViewById<TextView>(R.id.address_point).text.isNotEmpty() }
        // With stand stopped before speaking, the lookup of the spoken words cannot succeed.
        stand.stop()
        speak(screen, "Arbat")
        val button = screen.findViewById<View>(R.id.btnVoiceSearch)
        // The button is hidden right after the voice result and must come back once the failed
        // lookup ends.
        assertEquals(View.GONE, button.visibility)
        stand.runUntil("the voice button back") { button.visibility == View.VISIBLE }
    }
}
