/*
 * Drives MainActivityV2 and its four bottom-navigation tabs (order, trips, favorites, menu) with
 * Robolectric, against the backend that startBackend returns. Data is seeded through backend.call,
 * and tests check both the views and what the backend stored. Screens the main activity starts are
 * built by visit from the captured intent, run, and have their results fed back. Meanwhile the
 * main controller goes through pause, stop, restart and resume, so reloads tied to the lifecycle
 * happen as on a device. The screen field holds the current controller and is set by main, which
 * must run before visit or any destroy; waits use runUntil, since tab switches, network calls and
 * list binding finish on later looper passes.
 */
package com.priravik.priravik.feature.main

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils
import com.idrive.android.R
import com.leinardi.android.speeddial.FabWithLabelView
import com.leinardi.android.speeddial.SpeedDialView
import com.priravik.priravik.feature.about.AboutActivity
import com.priravik.priravik.feature.cities.CitiesActivity
import com.priravik.priravik.feature.feedback.FeedBackActivity
import com.priravik.priravik.feature.profile.ProfileActivity
import com.priravik.priravik.call
import com.priravik.priravik.chooseFirstAddress
import com.priravik.priravik.feature.main.favorites.FavoritesFragment
import com.priravik.priravik.feature.main.menu.MenuFragment
import com.priravik.priravik.feature.main.order.OrderFragment
import com.priravik.priravik.feature.main.trips.TripsFragment
import com.priravik.priravik.feature.other.meetpoint.MeetPointActivity
import com.priravik.priravik.prefs.AppConfig
import com.priravik.priravik.pickInDialog
import com.priravik.priravik.row
import com.priravik.priravik.shows
import com.priravik.priravik.tab
import com.priravik.priravik.runUntil
import com.priravik.priravik.signInDevice
import com.priravik.priravik.splashRoute
import com.priravik.priravik.startBackend
import com.priravik.priravik.struct.RoutePointResponse
import com.priravik.priravik.ui.activities.AddAddressActivity
import com.priravik.priravik.ui.activities.AddOrEditTemplateActivity
import com.priravik.priravik.ui.activities.AddressSearchActivity
import com.priravik.priravik.ui.activities.BaseTariffsActivity
import com.priravik.priravik.ui.activities.LoginActivity
import com.priravik.priravik.ui.activities.PaymentAccountActivity
import com.priravik.priravik.ui.activities.PreferencesActivity
import com.priravik.priravik.ui.activities.PromoCodeActivity
import com.priravik.priravik.ui.activities.TariffDescriptionActivity
import com.priravik.priravik.ui.activities.SplashScreen
import com.priravik.priravik.ui.activities.ViewRideActivity
import com.priravik.priravik.ui.adapters.FavoritesAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowShortcutManager
import org.robolectric.util.ReflectionHelpers
import java.util.Locale

/** The main screen and its four tabs, against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    /**
     * Each test instance starts its own backend, and stop shuts it down after the test.
     */
    private val backend = startBackend()

    @After
    fun stop() = backend.stop()

    /**
     * Builds a JSON array of points named by single letters; each letter after A adds 0.09 to the
     * latitude, so A is 55.7558, B 55.8458 and C 55.9358, all at the same longitude.
     */
    private fun route(vararg names: String) = names.joinToString(",", "[", "]") { """{"name":"$it","lat":${55.7558 + 0.09 * (it[0] - 'A')},"lon":37.6173}""" }

    /**
     * Makes an order on the backend with carrier 10 and returns the new order id from the reply.
     */
    private fun makeOrder(vararg names: String) =
        backend.call("makeOrder", """{"order":{"routePoints":${route(*names)},"carrierId":10}}""").asJsonObject["orderId"].asLong

    /**
     * Set by main and used by visit and by the tests that close the screen; reading it before main
     * runs throws, since it is lateinit.
     */
    private lateinit var screen: ActivityController<MainActivityV2>

    // The app as started: a signed-in device is routed to the main screen, a new one is opened on it.
    private fun main(route: Intent? = splashRoute()!!.takeIf { it.component?.className == MainActivityV2::class.java.name }): MainActivityV2 {
        // The route may be null when the splash routing goes elsewhere; the activity is still
        // built.
        screen = Robolectric.buildActivity(MainActivityV2::class.java, route).setup()
        // Returns only once a tab fragment is shown, so callers can use tab() at once.
        return screen.get().also { runUntil { it.tab() != null } }
    }

    /** The main screen stops for the screen it started, which does its work, and comes back (with its result when asked for one). */
    private fun <T : Activity> visit(cls: Class<T>, forResult: Boolean = true, work: (T) -> Unit): Intent {
        // Takes the last launch the main screen made, which the caller has just triggered by a
        // click.
        val asked = screen.get().next()
        // Pausing and stopping first mirrors the main screen going to the background while the
        // other screen runs.
        screen.pause().stop()
        val other = Robolectric.buildActivity(cls, asked).setup().get()
        work(other)
        // Drops any launches the visited screen made, so later next() calls see only what the main
        // screen starts afterwards.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        screen.restart()
        // The result is delivered between restart and resume, the order in which an activity gets
        // its result on a device.
        if (forResult) shadowOf(screen.get()).receiveResult(asked, shadowOf(other).resultCode, shadowOf(other).resultIntent)
        screen.resume()
        // Returns the intent that opened the visited screen so callers can check its extras.
        return asked
    }

    private fun MainActivityV2.open(tab: Int): Fragment {
        // Selecting the item swaps the shown fragment; the wait checks for a fragment whose tag is
        // that item id as a string.
        findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = tab
        runUntil { tab()?.tag == "$tab" }
        return tab()!!
    }

    /**
     * Each call consumes one recorded launch, so two calls in a row read two different intents.
     */
    private fun Activity.next(): Intent = shadowOf(this).nextStartedActivity

    @Test
    fun tabsSwitchKeepingTheirFragmentsAndTheTripsBadgeCountsActiveTrips() {
        backend.signInDevice()
        makeOrder("A", "B")
        val main = main()
        // The main screen opens on the order tab.
        assertTrue(main.tab() is OrderFragment)
        val trips = main.open(R.id.navigation_trips)
        // the tab asks the backend for the trips; the badge counts the active one
        assertTrue(runUntil { main.findViewById<TextView>(R.id.badge_text_view)?.text == "1" })

        assertTrue(main.open(R.id.navigation_order) is OrderFragment)
        assertTrue(main.open(R.id.navigation_favorites) is FavoritesFragment)
        assertTrue(main.open(R.id.navigation_menu) is MenuFragment)
        // Returning to the trips tab gives back the same fragment instance, so tabs are kept
        // rather than rebuilt.
        assertSame(trips, main.open(R.id.navigation_trips))
    }

    @Test
    fun orderTabTakesRouteAndTariffShowsThePriceAndMakesTheOrder() {
        val main = main()
        val order = main.tab()!!.requireView()
        order.findViewById<View>(R.id.button).performClick()
        // Ordering while signed out starts LoginActivity.
        assertEquals(LoginActivity::class.java.name, main.next().component?.className)

        backend.signInDevice()
        // After the device is signed in on the backend, logs in with getCredentials and waits
        // until the presenter reports authorized.
        main.authPresenter.login(main.authPresenter.getCredentials(), null)
        runUntil { main.authPresenter.isUserAuthorized() }
        for ((i, name) in listOf("A", "B").withIndex()) {
            val list = order.findViewById<RecyclerView>(R.id.list_route)
            // Waits for row i to be bound before clicking it; row 0 gets A and row 1 gets B.
            runUntil { list.findViewHolderForAdapterPosition(i) != null }
            list.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
            val asked = visit(AddressSearchActivity::class.java) {
                // The points returned are A at 55.7558 and B at 55.8458, the same as route builds:
                // 0.09° of latitude, about 10 km apart.
                it.returnAddress(RoutePointResponse().apply { this.name = name; lat = 55.7558 + 0.09 * i; lon = 37.6173 }, false)
            }
            // The search screen was opened for the clicked point, so its point extra matches the
            // row index.
            assertEquals(i, asked.getIntExtra("point", -1))
        }

        order.findViewById<View>(R.id.tariff_select).performClick()
        visit(BaseTariffsActivity::class.java) { tariffs ->
            val list = tariffs.findViewById<RecyclerView>(R.id.tariffs_list).also { list -> runUntil { list.childCount > 0 } }
            // Opens the Comfort details rather than picking the row; the tariff is chosen from the
            // description's menu, and that result is passed back to the tariffs screen.
            list.row("Comfort").findViewById<View>(R.id.details).performClick()
            val describe = tariffs.next()
            val description = Robolectric.buildActivity(TariffDescriptionActivity::class.java, describe).setup().get()
            shadowOf(description).clickMenuItem(R.id.action_select_tariff)
            // The description's result is delivered by hand, since it was built outside the
            // tariffs screen's controller.
            shadowOf(tariffs).receiveResult(describe, shadowOf(description).resultCode, shadowOf(description).resultIntent)
        }

        // Comfort over 10 km: boarding 149 + 19 per km, then 100 for the child seat ticked
        assertTrue(runUntil { order.findViewById<TextView>(R.id.order_price).text == AppConfig.formatPrice(339.0) })
        assertEquals("Comfort", order.findViewById<TextView>(R.id.tariff_select).text)
        order.findViewById<ViewGroup>(R.id.extra_options_container).row("Child seat").performClick()
        // 339 + 100 = 439 once the child seat row is clicked.
        assertTrue(runUntil { order.findViewById<TextView>(R.id.order_price).text == AppConfig.formatPrice(439.0) })
        order.findViewById<View>(R.id.payment_select).performClick()
        // Card is expected to be stored by the backend as payment method 2, as the trip check
        // further on shows.
        pickInDialog("Card")
        assertEquals("Card", order.findViewById<TextView>(R.id.payment_select).text)
        val route = order.findViewById<RecyclerView>(R.id.list_route)
        // A lambda, so that each call looks up the first route row as it is bound at that moment.
        val meetPoint = { route.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.comment) }
        runUntil { meetPoint() != null }
        meetPoint()!!.performClick()
        visit(MeetPointActivity::class.java) {
            it.findViewById<EditText>(R.id.meet_point_input).setText("Gate 3")
            it.findViewById<View>(R.id.meet_point_done).performClick()
        }
        // The meet point typed in MeetPointActivity shows in the first route row's comment.
        assertTrue(runUntil { meetPoint()?.text == "Gate 3" })

        order.findViewById<View>(R.id.button).performClick()
        // Waits for the main screen's next launch after the order button is clicked, before the
        // backend's trips are read.
        runUntil { shadowOf(main).peekNextStartedActivity() != null }
        val trip = backend.call("getTrips").asJsonArray.single().asJsonObject
        assertEquals("A → B", trip["routeSubtitle"].asString)
        // Carrier 11 is Comfort, payment 2 is Card, and the price is the 439 shown on screen.
        assertEquals(listOf(11, 2, 439), listOf("carrierId", "paymentMethodId", "price").map { trip[it].asInt })
        assertEquals("Gate 3", trip["routePoints"].asJsonArray[0].asJsonObject["comment"].asString)
        val ride = main.next()
        assertEquals(ViewRideActivity::class.java.name, ride.component?.className)
        // The ride screen is opened with the new trip's id.
        assertEquals(trip["id"].asLong, ride.getLongExtra("ride_id", 0))
        // the new trip's details open and stay
        val details = Robolectric.buildActivity(ViewRideActivity::class.java, ride).setup().get()
        assertFalse(details.isFinishing)
        // A new trip with no driver yet shows the searching title.
        assertEquals("Looking for a driver", details.findViewById<TextView>(R.id.ride_title).text.toString())
    }

    /**
     * With rows < 0 it waits for any bound row; otherwise it waits for exactly that many, which
     * also waits out a deletion.
     */
    private fun MainActivityV2.list(id: Int, rows: Int = -1) = tab()!!.requireView().findViewById<RecyclerView>(id)
        .also { list -> runUntil { if (rows < 0) list.childCount > 0 else list.childCount == rows } }

    /**
     * Reads the route straight from the order interactor, skipping empty slots.
     */
    private fun MainActivityV2.routeNames() = (tab() as OrderFragment).orderInteractor.getOrder().routePoints.mapNotNull { it?.name }

    @Test
    fun tripsTabListsOpensDeletesAndPutsATripIntoTheOrder() {
        backend.signInDevice()
        val kept = makeOrder("A", "B")
        // Two trips: A → B stays active and C → D is cancelled; both are expected as rows.
        backend.call("cancelOrder", """{"orderId":${makeOrder("C", "D")}}""")
        val main = main()
        main.open(R.id.navigation_trips)
        main.list(R.id.trips, 2).row("A → B").performClick()
        val ride = main.next()
        assertEquals(ViewRideActivity::class.java.name, ride.component?.className)
        assertEquals(kept, ride.getLongExtra("ride_id", 0))

        // Opens a trip row's overflow menu and invokes the chosen item through the popup's click
        // listener.
        fun menu(trip: String, item: Int) {
            main.list(R.id.trips).row(trip).findViewById<View>(R.id.trip_menu).performClick()
            val popup = ShadowPopupMenu.getLatestPopupMenu()
            shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(item))
        }
        // Deleting the cancelled trip leaves one row, and the backend drops it too.
        menu("C → D", R.id.delete)
        main.list(R.id.trips, 1)
        assertEquals(listOf(kept), backend.call("getTrips").asJsonArray.map { it.asJsonObject["id"].asLong })

        // Repeat puts the trip's route into the order as it is and switches to the order tab;
        // return, further on, reverses the route.
        menu("A → B", R.id.trip_repeat)
        assertTrue(runUntil { main.tab() is OrderFragment })
        assertEquals(listOf("A", "B"), main.routeNames())
        main.open(R.id.navigation_trips)
        menu("A → B", R.id.trip_return)
        assertTrue(runUntil { main.tab() is OrderFragment })
        assertEquals(listOf("B", "A"), main.routeNames())

        // a trip still being put into the order, from its menu or its details, when the screen closes
        // switches no tab, and nothing breaks
        main.open(R.id.navigation_trips)
        main.list(R.id.trips).row("A → B").performClick()
        val details = main.next()
        assertEquals(emptyList<Throwable>(), crashesOf {
            menu("A → B", R.id.trip_repeat)
            // Feeds the details screen's result back with code 200 and the trip id, then destroys
            // the screen while that work may still be pending.
            shadowOf(main).receiveResult(details, 200, Intent().putExtra("ride_id", kept))
            screen.pause().stop().destroy()
        })
    }

    /** What the main thread's work throws past its own handlers while the block runs and after it. */
    private fun crashesOf(block: () -> Unit): List<Throwable> {
        val crashes = mutableListOf<Throwable>()
        val thread = Thread.currentThread()
        val handler = thread.uncaughtExceptionHandler
        // Swaps in a handler that records exceptions instead of letting them end the thread.
        thread.setUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            block()
            // Idling after the block runs the work it posted, so failures that come later are
            // caught too.
            shadowOf(Looper.getMainLooper()).idle()
        } finally {
            // Restored in finally, so a failing block does not leave the recorder in place for
            // later code.
            thread.uncaughtExceptionHandler = handler
        }
        return crashes
    }

    @Test
    fun favoritesTabListsReordersClearsHistoryAndOpensItsEditors() {
        backend.signInDevice()
        makeOrder("A", "B")
        val ids = listOf("Home", "Work").map {
            // Each template has the single point A; the backend's id is kept to check the
            // shortcuts and the editor's extras.
            backend.call("saveTemplate", """{"template":{"name":"$it","type":0,"markerColor":"#E53935","routePoints":${route("A")}}}""")
                .asJsonObject["id"].asInt
        }
        fun names() = backend.call("getFavorites").asJsonArray.map { it.asJsonObject["name"].asString }
        val main = main()
        main.open(R.id.navigation_favorites)
        val list = main.list(R.id.favorites, 3)
        val shortcuts = main.getSystemService(ShortcutManager::class.java).dynamicShortcuts
        // One dynamic shortcut per favorite, with the template id as its shortcut id, in list
        // order.
        assertEquals(ids.map { "$it" }, shortcuts.map { it.id })
        // the shortcut starts the app with the favorite's route in the order
        val fromShortcut = Robolectric.buildActivity(MainActivityV2::class.java, splashRoute(shortcuts[0].intent)).setup().get()
        runUntil { fromShortcut.tab() != null }
        assertEquals(listOf("A"), fromShortcut.routeNames())

        // Moves the first favorite below the second through the wrapped adapter, as a drag would.
        WrapperAdapterUtils.findWrappedAdapter(list.adapter, FavoritesAdapter::class.java).onMoveItem(0, 1)
        assertTrue(runUntil { names() == listOf("Work", "Home") })
        // the rows show the new order before one of them is used
        assertTrue(runUntil { list.row("Work") == list.getChildAt(0) })

        list.row(main.getString(R.string.clear_history)).performClick()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Clearing history empties the backend's address search for an empty query.
        assertTrue(runUntil { backend.call("getAddresses", """{"query":""}""").asJsonArray.size() == 0 })

        list.row("Home").findViewById<View>(R.id.favorite_edit).performClick()
        runUntil { shadowOf(main).peekNextStartedActivity() != null }
        val edit = main.next()
        assertEquals(AddOrEditTemplateActivity::class.java.name, edit.component?.className)
        // The editor gets Home's template id.
        assertEquals(ids[0], edit.getIntExtra("template_id", 0))
        main.findViewById<SpeedDialView>(R.id.add_button).open()
        main.findViewById<FabWithLabelView>(R.id.fab_add_address).fab.performClick()
        // The add button's address action starts AddAddressActivity.
        assertEquals(AddAddressActivity::class.java.name, main.next().component?.className)

        // an edit still loading when the screen closes opens no editor, and nothing breaks
        assertEquals(emptyList<Throwable>(), crashesOf { list.row("Work").findViewById<View>(R.id.favorite_edit).performClick(); screen.pause().stop().destroy() })
        // Nothing was started after the Work edit click.
        assertEquals(null, shadowOf(main).peekNextStartedActivity())
    }

    @Test
    fun aFavoriteMovedPastTheFirstFourKeepsItsPinnedShortcut() {
        backend.signInDevice()
        // Five favorites, F1 to F5; the wait just after expects four dynamic shortcuts.
        val ids = (1..5).map {
            backend.call("saveTemplate", """{"template":{"name":"F$it","type":0,"markerColor":"#E53935","routePoints":${route("A")}}}""")
                .asJsonObject["id"].asInt
        }
        val main = main()
        main.open(R.id.navigation_favorites)
        val list = main.list(R.id.favorites)
        val shortcuts = main.getSystemService(ShortcutManager::class.java)
        assertTrue(runUntil { shortcuts.dynamicShortcuts.size == 4 })
        // the launcher pins the fourth favorite's shortcut, which stays dynamic too as on a device (the shadow's
        // requestPinShortcut would take it out of the dynamic ones); then the favorite is moved to the end
        fun pinned(kind: String) = ReflectionHelpers.getStaticField<MutableMap<String, ShortcutInfo>>(ShadowShortcutManager::class.java, kind)
        // Puts the fourth favorite's shortcut into the shadow's pinned map by reflection, keyed by
        // its id.
        pinned("activePinnedShortcuts")["${ids[3]}"] = shortcuts.dynamicShortcuts.single { it.id == "${ids[3]}" }
        // Moves the fourth favorite to the last place, out of the first four.
        WrapperAdapterUtils.findWrappedAdapter(list.adapter, FavoritesAdapter::class.java).onMoveItem(3, 4)
        assertTrue(runUntil { backend.call("getFavorites").asJsonArray.last().asJsonObject["id"].asInt == ids[3] })
        screen.pause().resume() // back on the tab: the list and its shortcuts are read again
        // The shortcuts now follow the new order: F1, F2, F3 and F5, with the moved favorite no
        // longer dynamic.
        assertTrue(runUntil { shortcuts.dynamicShortcuts.map { it.id } == listOf(0, 1, 2, 4).map { "${ids[it]}" } })
        // The moved favorite's pinned shortcut was not disabled.
        assertEquals(emptyMap<String, ShortcutInfo>(), pinned("disabledPinnedShortcuts"))
    }

    @Test
    fun aPaymentLinkChoosesTheOrdersPayment() {
        backend.signInDevice()
        backend.call("cancelOrder", """{"orderId":${makeOrder("C", "D")}}""")
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("exampleapp://app?action=payment&id=2"))
        // The link is aimed at SplashScreen, and the intent it routes to opens the main screen.
        val main = main(splashRoute(link.setClass(RuntimeEnvironment.getApplication(), SplashScreen::class.java)))
        // Payment id 2 from the link's id parameter becomes the order's payment method.
        assertTrue(runUntil { main.tab() is OrderFragment && (main.tab() as OrderFragment).orderInteractor.getOrder().paymentMethod?.id == 2 })
    }

    @Test
    fun aTappedFavoriteFillsTheOrder() {
        backend.signInDevice()
        // The favorite carries carrier 11 and the route A → B, so tapping it is expected to fill
        // both into the order.
        backend.call("saveTemplate", """{"template":{"name":"Gym","type":0,"carrierId":11,"markerColor":"#43A047","routePoints":${route("A", "B")}}}""")
        val main = main()
        main.open(R.id.navigation_favorites)
        main.list(R.id.favorites).row("Gym").performClick()
        assertTrue(runUntil { main.tab() is OrderFragment })
        assertEquals(listOf("A", "B"), main.routeNames())
        val order = main.tab()!!.requireView()
        assertEquals("Comfort", order.findViewById<TextView>(R.id.tariff_select).text)
        // The same 10 km Comfort price as in the order test: 149 + 19 × 10 = 339.
        assertTrue(runUntil { order.findViewById<TextView>(R.id.order_price).text == AppConfig.formatPrice(339.0) })
    }

    @Test
    fun theFavoritesTabShowsWhatItsEditorSaved() {
        backend.signInDevice()
        makeOrder("A", "B")
        val main = main()
        main.open(R.id.navigation_favorites)
        val list = main.list(R.id.favorites) // the addresses of the trip made
        main.findViewById<SpeedDialView>(R.id.add_button).open()
        main.findViewById<FabWithLabelView>(R.id.fab_add_address).fab.performClick()
        // With forResult false the main screen gets no result, so the tab shows the new favorite
        // only by reloading when it comes back.
        visit(AddAddressActivity::class.java, forResult = false) { editor ->
            runUntil { editor.findViewById<RecyclerView>(R.id.list_circle).adapter != null }
            editor.findViewById<View>(R.id.address_point).performClick()
            val search = shadowOf(editor).nextStartedActivityForResult
            val address = RoutePointResponse().apply { name = "C"; lat = 55.9358; lon = 37.6173 }
            // The address search result is given by hand: point 0 with C's name and coordinates.
            shadowOf(editor).receiveResult(search.intent, Activity.RESULT_OK, Intent().putExtra("point", 0).putExtra("address", address))
            editor.findViewById<EditText>(R.id.address_name).setText("Gym")
            editor.findViewById<View>(R.id.button).performClick()
            // Saving is expected to finish the editor.
            runUntil { editor.isFinishing }
        }
        assertTrue(runUntil { list.shows("Gym") })
    }

    @Test
    fun menuTabShowsTheUserAndOpensEachItem() {
        val main = main()
        val menu = main.open(R.id.navigation_menu).requireView()
        // While signed out, the name field shows the sign-in text.
        assertTrue(runUntil { menu.findViewById<TextView>(R.id.user_name).text == main.getString(R.string.sign_in) })
        menu.findViewById<View>(R.id.user_panel).performClick()
        assertEquals(LoginActivity::class.java.name, main.next().component?.className)

        backend.signInDevice("+79001112233")
        main.authPresenter.login(main.authPresenter.getCredentials(), null)
        assertTrue(runUntil { menu.findViewById<TextView>(R.id.user_phone).text == "+79001112233" })
        // Each item should start its own screen; next() consumes each launch, so every click is
        // read separately.
        val opened = listOf(R.id.user_panel, R.id.promocode, R.id.non_cash, R.id.preferences, R.id.feedback, R.id.about).map {
            menu.findViewById<View>(it).performClick()
            main.next().component?.className
        }
        assertEquals(listOf(ProfileActivity::class, PromoCodeActivity::class, PaymentAccountActivity::class,
            PreferencesActivity::class, FeedBackActivity::class, AboutActivity::class).map { it.java.name }, opened)

        menu.findViewById<View>(R.id.share).performClick()
        // Share wraps its send intent in a chooser whose EXTRA_INTENT holds the text.
        val share = main.next().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(main.getString(R.string.share_string), share.getStringExtra(Intent.EXTRA_TEXT))
        menu.findViewById<ViewGroup>(R.id.menu_items).row("Service rules").performClick()
        // The service rules row opens its address as the intent's data.
        assertEquals("https://rules.example/", main.next().dataString)

        // back from the profile, the menu shows the name saved there
        menu.findViewById<View>(R.id.user_panel).performClick()
        visit(ProfileActivity::class.java, forResult = false) { profile ->
            profile.findViewById<EditText>(R.id.profile_name).setText("Ivan")
            profile.findViewById<View>(R.id.profile_save).performClick()
            runUntil { profile.isFinishing }
        }
        // Compared after trim, so any spacing around the shown name does not matter.
        assertTrue(runUntil { menu.findViewById<TextView>(R.id.user_name).text.trim() == "Ivan" })
    }

    @Test
    fun anOrderLinkOpenedAsALinkFillsTheRouteWithItsPlaces() {
        backend.signInDevice()
        backend.call("cancelOrder", """{"orderId":${makeOrder("C", "D")}}""")
        // the start named by the link, the end by coordinates only: the address the backend has there
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("exampleapp://order?startLatitude=55.7558&startLongitude=37.6173" +
            "&startAddressName=Red%20Square&endLatitude=55.7515&endLongitude=37.595"))
        screen = Robolectric.buildActivity(MainActivityV2::class.java, splashRoute(link.setClass(RuntimeEnvironment.getApplication(), SplashScreen::class.java))).setup()
        val main = screen.get()
        assertTrue(runUntil { main.tab() is OrderFragment && main.routeNames().size == 2 })
        val list = main.tab()!!.requireView().findViewById<RecyclerView>(R.id.list_route)
        val titles = { (0..1).map { list.findViewHolderForAdapterPosition(it)?.itemView?.findViewById<TextView>(R.id.title_route_point)?.text.toString() } }
        // titles() is passed as the message, so a timeout shows what the two rows held.
        assertTrue(titles().toString(), runUntil { titles() == listOf("Red Square", "Arbat, 10") })
    }

    @Test
    fun cityPickedFromTheToolbarBecomesTheUsersCity() {
        backend.signInDevice()
        // a new rider: the main screen is opened by the first address search, with its Moscow address
        val main = main(chooseFirstAddress(splashRoute()!!))
        main.findViewById<View>(R.id.city).performClick()
        visit(CitiesActivity::class.java) { cities ->
            val list = cities.findViewById<RecyclerView>(R.id.cities_list).also { list -> runUntil { list.childCount == 4 } }
            cities.findViewById<View>(R.id.country_spinner).performClick()
            runUntil { list.childCount == 2 }
            list.row("Russia").performClick()
            runUntil { list.childCount == 4 }
            // the query keeps its alphabet where city names come in it, on an English device...
            val search = cities.findViewById<EditText>(R.id.search_bar)
            val locale = Locale.getDefault()
            // The default locale is global to the JVM, so it is set only for the search and
            // restored in finally.
            try {
                Locale.setDefault(Locale.ENGLISH)
                search.setText("Mos")
                assertTrue(runUntil { list.childCount == 1 && list.shows("Moscow") })
                // ...and on a Russian one Latin typed finds the name written in Cyrillic
                Locale.setDefault(Locale("ru"))
                search.setText("Tula")
                assertTrue(runUntil { list.childCount == 1 && list.shows("Тула") })
            } finally {
                Locale.setDefault(locale)
            }
            list.row("Тула").performClick()
            assertTrue(runUntil { cities.isFinishing })
        }
        // Picking Тула changes the user's city on the backend to 5, read back through hello.
        assertEquals(5, backend.call("hello", """{"account":{}}""").asJsonObject["cityId"].asInt)
        // The toolbar shows the chosen city's name in upper case.
        assertTrue(runUntil { main.findViewById<TextView>(R.id.city).text == "ТУЛА" })
    }
}
