/*
 * Robolectric tests of the two favourite editors, checking what ends up saved on the backend
 * through stand.api rather than what the screen shows. pickAddress answers the address search on
 * the editor's behalf: it clicks the view, checks that AddressSearchActivity was started for a
 * result, fetches the backend's first address for the name and returns it as that result. Each
 * test signs in through stand first and waits for the editor's backend data before it fills the
 * fields.
 */
package com.priravik.priravik.ui.activities

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.idrive.android.R
import com.priravik.priravik.StandIn
import com.priravik.priravik.data.FavoritesRepositoryImpl
import com.priravik.priravik.data.LocalDataSourceImpl
import com.priravik.priravik.pickInDialog
import com.priravik.priravik.domain.interactor.FavoritesInteractorImpl
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Favorites edited on the backend: a trip template (AddOrEditTemplateActivity) and an address (AddAddressActivity). */
@RunWith(RobolectricTestRunner::class)
class TemplateEditorTest {

    private val stand = StandIn()

    @After
    fun stop() = stand.stop()

    private fun <T : Activity> open(screen: Class<T>, extras: Intent.() -> Unit): T =
        Robolectric.buildActivity(screen, Intent(stand.app, screen).apply(extras)).setup().get()

    /**
     * getFavorites is called inside runBlocking, and !! makes a null answer fail the test at once.
     */
    private fun favorites() = runBlocking { stand.api.getFavorites(null) }!!

    /** Opens the search for the address at the view, and answers it with the address found by its name. */
    private fun pickAddress(screen: Activity, view: View, name: String) {
        view.performClick()
        val search = shadowOf(screen).nextStartedActivityForResult
        assertEquals(AddressSearchActivity::class.java.name, search.intent.component!!.className)
        val address = stand.api.getAddresses(0, name, null, false, stand.headers)!!.first()
        // The answer uses the same point and address extras that AddressSearchActivity's own
        // result carries.
        shadowOf(screen).receiveResult(search.intent, Activity.RESULT_OK, Intent().putExtra("point", 0).putExtra("address", address))
    }

    @Test
    fun aTemplateIsSavedWithItsColourThenDeleted() {
        stand.signIn()
        val editor = open(AddOrEditTemplateActivity::class.java) { putExtra("is_tempalte_new", true) }
        val colours = editor.findViewById<RecyclerView>(R.id.list_circle)
        // Six marker colours must load; they match the six colours allowed after saving.
        stand.runUntil("the marker colours") { colours.adapter?.itemCount == 6 }
        val route = editor.findViewById<RecyclerView>(R.id.list_route)
        stand.runUntil("the route") { route.findViewHolderForAdapterPosition(0) != null }
        pickAddress(editor, route.findViewHolderForAdapterPosition(0)!!.itemView, "Tverskaya")
        editor.findViewById<EditText>(R.id.name_ride).setText("To work")
        editor.findViewById<View>(R.id.payment_panel).performClick()
        // pickInDialog chooses "Card" in the payment dialog the panel opens.
        pickInDialog("Card")
        assertEquals("Card", editor.findViewById<TextView>(R.id.payment_account).text.toString())
        editor.findViewById<View>(R.id.button).performClick()
        stand.runUntil("saved") { editor.isFinishing }

        val saved = favorites().single()
        // The saved template must keep its name, the picked address as its first point, and tariff
        // id 2.
        assertEquals(listOf("To work", "Tverskaya, 7", 2), listOf(saved.name, saved.routePoints[0]?.name, saved.tariffId))
        // No colour is picked, so only membership in the six colours is checked.
        assertTrue(saved.markerColor, saved.markerColor in listOf("#E53935", "#1E88E5", "#43A047", "#FB8C00", "#8E24AA", "#546E7A"))

        // Loads the favourites through the interactor with refresh on, so local storage holds them
        // before the editor reads the template.
        runBlocking { FavoritesInteractorImpl(stand.api, FavoritesRepositoryImpl(LocalDataSourceImpl(stand.app))).getFavorites(true) } // as the Favorites tab keeps them
        // recreated (a turn) while the template is still being read, the editor reads it again
        val turned = Robolectric.buildActivity(AddOrEditTemplateActivity::class.java,
            Intent(stand.app, AddOrEditTemplateActivity::class.java).putExtra("template_id", saved.id)).create().recreate().get()
        stand.runUntil("the template after the turn") { turned.findViewById<EditText>(R.id.name_ride).text.toString() == "To work" }
        val edit = open(AddOrEditTemplateActivity::class.java) { putExtra("template_id", saved.id) }
        stand.runUntil("the template") { edit.findViewById<EditText>(R.id.name_ride).text.toString() == "To work" }
        shadowOf(edit).clickMenuItem(R.id.delete)
        // answerYes confirms the delete dialog; 3 is passed as given.
        stand.answerYes(edit, 3)
        stand.runUntil("deleted") { edit.isFinishing }
        // After the delete, the backend holds no favourites at all.
        assertEquals(emptyList<Any>(), favorites())
    }

    @Test
    fun anAddressIsSavedAsAFavorite() {
        stand.signIn()
        val screen = open(AddAddressActivity::class.java) { putExtra("is_tempalte_new", true) }
        stand.runUntil("the marker colours") { screen.findViewById<RecyclerView>(R.id.list_circle).adapter != null }
        pickAddress(screen, screen.findViewById(R.id.address_point), "Arbat")
        screen.findViewById<EditText>(R.id.address_name).setText("Home")
        screen.findViewById<View>(R.id.button).performClick()
        stand.runUntil("saved") { screen.isFinishing }
        val saved = favorites().single()
        // The address favourite is saved with type 1 and, since no colour was picked, the first
        // colour of the palette.
        assertEquals(listOf("Home", 1, "Arbat, 10", "#E53935"), listOf(saved.name, saved.type, saved.routePoints[0]?.name, saved.markerColor))
    }
}
