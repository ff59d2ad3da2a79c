/*
 * Hosts the main screen: a bottom navigation bar over a nav host with four tabs (order, trips,
 * favorites, menu) driven by a NavController, and a toolbar showing the current city. It is the
 * view for MainPresenter and the callback target for the four tab fragments. It turns their clicks
 * into screen launches, tab switches and events sent through MainActivityAnalytics. Links can
 * arrive through the launch intent, onNewIntent, AppsFlyer attribution or the login answer, and
 * all of them meet in handleDeepLink. That method clears the intent's data after use, so each link
 * is handled once. Dialog answers come back through onPositive, onNegative and onNeutral, keyed by
 * the ids -13 and -10 passed to showDialog.
 */
package com.priravik.priravik.feature.main

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.os.Process
import android.text.TextUtils
import android.view.View
import androidx.navigation.findNavController
import androidx.navigation.ui.NavigationUI
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.idrive.android.R
import com.priravik.priravik.feature.about.AboutActivity
import com.priravik.priravik.feature.analytics.MainActivityAnalytics
import com.priravik.priravik.feature.cities.CitiesActivity
import com.priravik.priravik.feature.feedback.FeedBackActivity
import com.priravik.priravik.feature.main.favorites.FavoritesCallbacks
import com.priravik.priravik.feature.main.menu.MenuCallbacks
import com.priravik.priravik.feature.main.order.OrderCallbacks
import com.priravik.priravik.feature.main.trips.TripsCallbacks
import com.priravik.priravik.feature.profile.ProfileActivity
import com.priravik.priravik.di.components.MainActivityV2Component
import com.priravik.priravik.di.modules.MainActivityV2Module
import com.priravik.priravik.struct.City
import com.priravik.priravik.struct.LinkItem
import com.priravik.priravik.struct.LoginResponse
import com.priravik.priravik.struct.RoutePointResponse
import com.priravik.priravik.prefs.AppUtils
import com.priravik.priravik.services.tracking.TrackingService
import com.priravik.priravik.ui.activities.AddAddressActivity
import com.priravik.priravik.ui.activities.AddOrEditTemplateActivity
import com.priravik.priravik.ui.activities.BaseActivity
import com.priravik.priravik.ui.activities.LoginActivity
import com.priravik.priravik.ui.activities.PaymentAccountActivity
import com.priravik.priravik.ui.activities.PreferencesActivity
import com.priravik.priravik.ui.activities.PromoCodeActivity
import com.priravik.priravik.ui.activities.ViewRideActivity
import com.priravik.priravik.ui.typeface.TypefaceHelper
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_main_v2.*
import kotlinx.android.synthetic.main.activity_main_v2.view.*
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import org.jetbrains.anko.share
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import ru.priravik.tools.MessageUtils
import ru.priravik.tools.ui.navigation.KeepStateNavigator

class MainActivityV2 : BaseActivity(), MainView,
    OrderCallbacks, TripsCallbacks, FavoritesCallbacks, MenuCallbacks {

    /**
     * Subcomponent built from the inherited appComponent with a module that gets this activity
     * twice. When appComponent is null it stays null, inject is skipped and the lateinit fields
     * below stay unset.
     */
    protected var mainActivityComponent: MainActivityV2Component? = null
    /**
     * Held only from getInstallReferrer until its setup callback, which ends the connection and
     * sets it back to null. A non-null ready client makes getInstallReferrer return early.
     */
    private var installReferrerClient: InstallReferrerClient? = null

    @Inject
    protected lateinit var mainPresenter: MainPresenter
    @Inject
    protected lateinit var mainActivityAnalytics: MainActivityAnalytics

    /**
     * These ids serve both as bottom navigation item ids and as destination ids, since the
     * selection listener passes item.itemId straight to navigate.
     */
    private val ORDER_FRAGMENT = R.id.navigation_order
    private val TRIPS_FRAGMENT = R.id.navigation_trips
    private val FAVORITES_FRAGMENT = R.id.navigation_favorites
    private val MENU_FRAGMENT = R.id.navigation_menu

    /**
     * Injects mainPresenter and mainActivityAnalytics, both of which onCreate reads, so injection
     * has to be done by then.
     */
    override fun injectDependencies() {
        super.injectDependencies()
        mainActivityComponent = appComponent?.plusMainActivityComponent(MainActivityV2Module(this, this))
        mainActivityComponent?.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_v2)
        setSupportActionBar(tool_bar)

        // Records the order tab as opened and selected before the navigation listener exists, so
        // this first entry is counted directly.
        mainActivityAnalytics.trackOpen()
        mainActivityAnalytics.trackUser(this, authPresenter.getCurrentCity())
        mainActivityAnalytics.trackTabOpen(ORDER_FRAGMENT)
        mainActivityAnalytics.trackTabSelected(ORDER_FRAGMENT)
        setupBottomNavMenu()
        initViews()
        initListeners()

        registerAppsFlyer()
        getInstallReferrer()

        // A non-empty mRideId must be numeric, because toLong throws on other text.
        if (!TextUtils.isEmpty(mRideId)) {
            this.mainPresenter.openTripDetails(mRideId!!.toLong())
        }
        // Two presenter checks run in a coroutine. With false, an active order starts
        // TrackingService; with true, the trips tab opens. The checks are independent, so either,
        // both or neither may act.
        launch {
            if (mainPresenter.hasActiveOrders(false)) {
                TrackingService.start(applicationContext)
            }
            if (mainPresenter.hasActiveOrders(true)) {
                openTripsTab()
            }
        }

        // Callers that set this extra get no enter animation and a fade-out for the screen being
        // left.
        if (intent?.getBooleanExtra(EXTRA_OVERRIDE_ANIMATION, false) == true) {
            overridePendingTransition(0, android.R.anim.fade_out)
        }
    }

    override fun onResume() {
        super.onResume()
        mainPresenter.resume()
    }

    override fun onPause() {
        super.onPause()
        mainPresenter.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the conversion listener that registerAppsFlyer added, under the same flavor
        // check.
        unregisterAppsFlyer()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent makes handleDeepLink, which reads intent, see the new link rather than the one
        // the activity was created with.
        setIntent(intent)
        handleDeepLink()

        if (!TextUtils.isEmpty(mRideId)) {
            this.mainPresenter.openTripDetails(mRideId!!.toLong())
        }
        this.mainPresenter.onIntentHandled()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 8 is the one onTripClick uses for the trip screen.
        if (requestCode == 8) {
            // Codes 200 and 201 both create an order from the trip, passing true only for 200. Any
            // other code, including a plain cancel, returns to the trips tab. For example, 201
            // with ride_id 42 calls createOrderFromTrip(42, false) and then opens the order tab.
            if (resultCode != 200 && resultCode != 201) {
                openTripsTab()
            } else {
                data ?: return
                val rideId = data.getLongExtra("ride_id", -1)
                // A missing ride_id reads as -1 and leaves the screen unchanged.
                if (rideId != -1L) {
                    launch {
                        mainPresenter.createOrderFromTrip(rideId, resultCode == 200)
                    }.invokeOnCompletion {
                        // The tab switch is skipped only when the job ended by cancellation.
                        if (it !is CancellationException) openOrderTab()
                    }
                }
            }
        }
    }

    /**
     * With visible false only the action bar is hidden, and the shadow keeps its last alpha and
     * visibility. Alpha defaults to fully opaque.
     */
    fun updateToolbarShadow(visible: Boolean, visibleShadow: Boolean, alpha: Float = 1f) {
        if (visible) {
            supportActionBar?.show()
            toolbar_shadow.alpha = alpha
            toolbar_shadow?.visibility = if (visibleShadow) View.VISIBLE else View.GONE
        } else {
            supportActionBar?.hide()
        }
    }

    override fun showActiveTripsCount(count: Int) {
        if (count > 0) {
            // Counts 1 to 9 show the digit, and 10 or more show the more_than_9 text, so 12 active
            // trips read as that text. Zero or less removes the badge.
            val value = if (count <= 9) {
                count.toString()
            } else getString(R.string.more_than_9)
            AppUtils.setBadgeText(this, bottom_navigation, TRIPS_FRAGMENT, value)
        } else {
            AppUtils.hideBadge(bottom_navigation, TRIPS_FRAGMENT)
        }
    }

    // UI
    private fun setupBottomNavMenu() {
        // A null tint list lets the icons show their own colors.
        bottom_navigation.itemIconTintList = null

        val navController = findNavController(R.id.fragment_container)
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.fragment_container)!!

        val navHostFragmentManager = navHostFragment.childFragmentManager
        // KeepStateNavigator works on the nav host's child fragment manager. It is added to the
        // provider before setGraph, so the graph is inflated with it available.
        val navigator = KeepStateNavigator(this, navHostFragmentManager, R.id.fragment_container)
        navController.navigatorProvider.addNavigator(navigator)

        navController.setGraph(R.xml.main_nav_graph)

        bottom_navigation?.let {
            // Links the bar to the controller; the selected listener this installs is replaced
            // below.
            NavigationUI.setupWithNavController(it, navController)
        }

        // Any reselect listener stops BottomNavigationView from calling the selected listener on
        // reselect, so the current destination is not navigated to again.
        bottom_navigation?.setOnNavigationItemReselectedListener {
            // Reselecting the current tab does nothing
        }

        // Every selection passes through here, whether tapped or set through selectedItemId in
        // openOrderTab and openTripsTab. It is counted, then navigates to the destination with the
        // same id. Returning true marks the item selected.
        bottom_navigation?.setOnNavigationItemSelectedListener { item ->
            mainActivityAnalytics.trackTabSelected(item.itemId)
            navController.navigate(item.itemId)
            true
        }
    }

    override fun initViews() {
        super.initViews()
        // Hands the layout's panel to the inherited loadingPanel property.
        loadingPanel = loading_panel
        TypefaceHelper.applyToViews(text_loading)

        TypefaceHelper.applyRegularViews(
                tool_bar.city
        )

        TypefaceHelper.applyToBottomNav(bottom_navigation)
    }

    override fun initListeners() {
        super.initListeners()
        // Tapping the city in the toolbar opens the city list with request code 66.
        tool_bar.city.setOnClickListener {
            startActivityForResult<CitiesActivity>(66)
        }
    }

    override fun onAuth() {
        super.onAuth()
        hideLoadingPanel()

        // The user is tracked again with the city that is current after authentication, then
        // presenter data is reloaded.
        mainActivityAnalytics.trackUser(this, authPresenter.getCurrentCity())
        mainPresenter.refreshData()
    }

    override fun onAuthData(loginResponse: LoginResponse?) {
        super.onAuthData(loginResponse)
        hideLoadingPanel()

        mainActivityAnalytics.trackAuthData(loginResponse)

        mainPresenter.refreshData()

        if (intent != null && intent.hasExtra("address")) {
            // The extra must hold a RoutePointResponse; the cast fails for any other Parcelable.
            val routePointResponse = intent.getParcelableExtra<Parcelable>("address") as RoutePointResponse
            authPresenter.setAddress(routePointResponse)
            // Applied once, like the link below, so a later login answer does not put it back.
            intent.removeExtra("address")
        }

        // Links that arrived with the launch intent are handled once the login answer is in. Since
        // handleDeepLink clears intent.data, a link already handled elsewhere is not repeated.
        handleDeepLink()
        mainPresenter.onIntentHandled()
    }

    override fun onBackPressed() {
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.fragment_container)!!
        // The visible tab is taken as the first fragment of the nav host's child manager, which
        // must hold at least one.
        val fragment = navHostFragment.childFragmentManager.fragments[0]

        // A tab fragment that returns false from onBackPressed keeps the press, and any other
        // answer lets the activity continue.
        if (fragment is FragmentCallbacks && !fragment.onBackPressed()) return

        // Back from any other tab first returns to the order tab. Only on the order tab can back
        // close the screen: at once when the presenter allows, or after the -13 dialog is
        // confirmed.
        if (bottom_navigation.selectedItemId != ORDER_FRAGMENT) {
            openOrderTab()
        } else {
            if (mainPresenter.canCloseApp()) {
                mainActivityAnalytics.trackAppClose()
                return super.onBackPressed()
            } else {
                mainActivityAnalytics.trackExitDialogShown()
                showDialog(0, R.string.filled_addresses_dialog_message, true, R.string.Yes, R.string.No,
                        0, -13)
            }
        }
    }

    /**
     * The loading panel, with no text, covers order creation and is removed on success or on
     * cancel.
     */
    override fun onOrderCreating() {
        showLoadingPanel(null)
    }

    override fun onOrderCreated() {
        hideLoadingPanel()
    }

    override fun onOrderCreatingCancelled() {
        hideLoadingPanel()
    }

    /**
     * Always reports the message as shown; the snackbar action opens the given link.
     */
    override fun showUpdateMessage(message: String, link: String): Boolean {
        showSnackBar(bottom_navigation, message,
                MessageUtils(getString(R.string.open_update_link), View.OnClickListener {
                    openUrl(link)
                })
        )
        return true
    }

    override fun showCity(city: City) {
        // Uppercased with the device's default locale.
        tool_bar.city.text = city.name.toUpperCase()
    }

    override fun showSelectCityDialog() {
        mainActivityAnalytics.trackCitiesOpen()
        startActivity<CitiesActivity>("deny_close_select_city_activity" to true)
    }

    override fun openOrderTab() {
        // Changing selectedItemId runs the selection listener, which adds trackTabSelected and
        // navigates. When the tab is already selected, nothing is tracked or changed.
        if (bottom_navigation.selectedItemId != ORDER_FRAGMENT) {
            mainActivityAnalytics.trackTabOpen(ORDER_FRAGMENT)
            bottom_navigation.selectedItemId = ORDER_FRAGMENT
        }
    }

    override fun openTripsTab() {
        if (bottom_navigation.selectedItemId != TRIPS_FRAGMENT) {
            mainActivityAnalytics.trackTabOpen(TRIPS_FRAGMENT)
            bottom_navigation.selectedItemId = TRIPS_FRAGMENT
        }
    }

    /**
     * With fromPoint, the city is detected at once behind a loading panel. Otherwise the -10
     * dialog offers three buttons: Ok to detect, Cancel to decline, and a third to decline and
     * pick a city. Their answers are handled in onPositive, onNegative and onNeutral.
     */
    override fun suggestCity(city: City, fromPoint: Boolean) {
        mainActivityAnalytics.trackCitySuggest(authPresenter.getCurrentCity(), city, fromPoint)
        if (fromPoint) {
            showLoadingPanel(getString(R.string.SelectingCity))
            this.mainPresenter.detectCity()
        } else {
            val message = String.format(getString(R.string.your_location), city.name)
            showDialog(null, message, false, getString(R.string.Ok), getString(R.string.Cancel),
                    getString(R.string.other_city), -10)
        }
    }

    override fun onTripClick(tripId: Long) {
        val intent = Intent(this@MainActivityV2, ViewRideActivity::class.java)
        // On Lollipop and newer the ride opens as a separate document; older versions get the flag
        // that clears it on task reset instead. Request code 8 brings the result back to
        // onActivityResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET)
        }
        intent.putExtra("ride_id", tripId)
        startActivityForResult(intent, 8)
    }

    override fun onSelectTripForOrder(tripId: Long, repeat: Boolean) {
        // The trip id and repeat flag are not read here; only the tab changes.
        openOrderTab()
    }

    override fun selectFavorite(favoriteId: Int) {
        openOrderTab()
    }

    override fun editFavorite(favoriteId: Int, favoriteType: Int) {
        val intent = Intent()
        // Type 0 opens the template editor, and types 1 and 2 the address editor; only these types
        // set a target screen.
        when (favoriteType) {
            0 -> intent.setClass(this, AddOrEditTemplateActivity::class.java)
            1, 2 ->
                intent.setClass(this, AddAddressActivity::class.java)
        }
        intent.putExtra("template_id", favoriteId)
        startActivity(intent)
    }

    override fun onAddClick(idRes: Int) {
        val intent = Intent()
        // Only the two floating buttons set a target screen, and both send the same new-item
        // extra.
        when (idRes) {
            R.id.fab_add_trip -> intent.setClass(this, AddOrEditTemplateActivity::class.java)
            R.id.fab_add_address -> intent.setClass(this, AddAddressActivity::class.java)
        }
        intent.putExtra("is_tempalte_new", true)
        startActivity(intent)
    }

    override fun profileClick() {
        mainActivityAnalytics.trackProfileClick()
        startActivity<ProfileActivity>()
    }

    override fun menuItemClick(id: Int) {
        mainActivityAnalytics.trackMenuItemClick(id)

        when (id) {
            R.id.promocode -> startActivity<PromoCodeActivity>()
            R.id.non_cash -> startActivity(PaymentAccountActivity.createIntent(this))
            R.id.preferences -> startActivityForResult<PreferencesActivity>(12)
            R.id.feedback -> startActivity<FeedBackActivity>()
            R.id.about -> startActivity<AboutActivity>()
            R.id.share -> {
                val url = if ("" == "cafebazaar") getString(R.string.share_string).replace("https://share.example/l/app", "https://share-alt.example/fa/android") else getString(R.string.share_string)
                val title = getString(R.string.app_name_long)
                share(url, title)
            }
            R.id.exit -> {
                // Exit stops tracking first, then finishes and ends the whole process. By
                // contrast, the -13 dialog only finishes the activity.
                TrackingService.stop(applicationContext)
                finish()
                Process.killProcess(Process.myPid())
            }
        }
    }

    override fun customUrlClick(item: LinkItem) {
        mainActivityAnalytics.trackCustomUrlClick(item)
        openUrl(item.url)
    }

    override fun authClick(screen: String) {
        // The screen name only goes to analytics; LoginActivity opens the same way for every
        // screen.
        mainActivityAnalytics.trackAuthClick(screen)
        startActivity<LoginActivity>()
    }

    override fun onPositive(listenerId: Int) {
        super.onPositive(listenerId)
        mainActivityAnalytics.trackDialogPositive(authPresenter.getCurrentCity(), listenerId)
        // Listener id -13 is the exit dialog from onBackPressed, and -10 is the city suggestion
        // from suggestCity. Every other id is only tracked.
        when (listenerId) {
            -13 -> {
                mainActivityAnalytics.trackExitConfirmed()
                finish()
            }
            -10 -> {
                showLoadingPanel(getString(R.string.SelectingCity))
                this.mainPresenter.detectCity()
            }
            else -> {
            }
        }
    }

    override fun onNegative(listenerId: Int) {
        super.onNegative(listenerId)
        mainActivityAnalytics.trackDialogNegative(authPresenter.getCurrentCity(), listenerId)
        // Declining the -10 suggestion is recorded through authPresenter.
        when (listenerId) {
            -10 -> {
                authPresenter.declineCitySuggest()
            }
            else -> {
            }
        }
    }

    override fun onNeutral(listenerId: Int) {
        super.onNeutral(listenerId)
        mainActivityAnalytics.trackDialogNeutral(authPresenter.getCurrentCity(), listenerId)
        // The neutral button of -10 declines and then opens the city list without a request code.
        when (listenerId) {
            -10 -> {
                authPresenter.declineCitySuggest()
                startActivity<CitiesActivity>()
            }
            else -> {
            }
        }
    }

    override fun onCancel(listenerId: Int) {
        super.onCancel(listenerId)
        mainActivityAnalytics.trackDialogCancel(authPresenter.getCurrentCity(), listenerId)
    }

    private fun registerAppsFlyer() {
        // Attribution is wired only for flavors that AppUtils.isKnownFlavor accepts, and
        // unregisterAppsFlyer checks the same condition.
        if (AppUtils.isKnownFlavor()) {
            val conversionDataListener = object : AppsFlyerConversionListener {
                override fun onInstallConversionDataLoaded(map: Map<String, String>) {}
                override fun onInstallConversionFailure(s: String) {}
                @Suppress("ControlFlowWithEmptyBody")
                override fun onAppOpenAttribution(map: Map<String, String>) {
                    // Failures while building or handling the link are printed and dropped.
                    try {
                        intent?.let {
                            val uri = StringBuilder()
                            uri.append("exampleapp://")
                            uri.append("order")
                            uri.append("?")
                            for (entry in map.entries) {
                                uri.append("${Uri.encode(entry.key)}=${Uri.encode(entry.value)}&")
                            }
                            // Drops the trailing '&', or the '?' itself when the map is empty.
                            uri.deleteCharAt(uri.length - 1)
                            it.data = Uri.parse(uri.toString())
                        }
                        // A blank action makes the order branch of handleDeepLink read the built
                        // link, rather than pass the intent to createOrderFromIntent.
                        intent?.action = ""

                        handleDeepLink()
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }

                override fun onAttributionFailure(s: String) {}
            }
            AppsFlyerLib.getInstance().sendDeepLinkData(this)
            AppsFlyerLib.getInstance().registerConversionListener(this, conversionDataListener)
        }
    }

    private fun unregisterAppsFlyer() {
        if (AppUtils.isKnownFlavor()) AppsFlyerLib.getInstance().unregisterConversionListener()
    }

    /**
     * Routes on the link host. gmm1 and order create an order through the presenter and then show
     * the order tab. app hands its action query to the presenter, and opens a view intent when the
     * presenter returns false. Other hosts do nothing.
     */
    private fun handleDeepLink() {
        val i = intent
        if (i != null) {
            val deepLink = i.data
            if (deepLink != null) {
                val host = deepLink.host
                if ("gmm1" == host) {
                    // invokeOnCompletion fires whether the job succeeds, fails or is cancelled, so
                    // the order tab opens in every case but a cancel with the screen.
                    mainPresenter.createOrderFromDeepLink(deepLink, true).invokeOnCompletion {
                        if (it !is CancellationException) openOrderTab()
                    }
                } else if ("order" == host) {
                    // A blank action means the link data is the whole request. Otherwise a copy of
                    // the intent, extras included, goes to the presenter.
                    val job = if (i.action.isNullOrBlank()) {
                        mainPresenter.createOrderFromDeepLink(deepLink)
                    } else {
                        mainPresenter.createOrderFromIntent(Intent(i))
                    }
                    job.invokeOnCompletion {
                        if (it !is CancellationException) openOrderTab()
                    }
                } else if ("app" == host) {
                    val action = deepLink.getQueryParameter("action")
                    // A link without an action parameter is ignored.
                    if (!action.isNullOrBlank()) {
                        if (!mainPresenter.handleDeepLinkAction(action?: "", deepLink)) {
                            val browserIntent = Intent(Intent.ACTION_VIEW, deepLink)
                            startActivity(browserIntent)
                        }
                    }
                }
                // Clearing data marks the link as handled, so later calls from onAuthData,
                // onNewIntent or attribution do not act on it again.
                i.data = null
            }
        }
    }

    private fun getInstallReferrer() {
        // Runs only when the presenter asks. If Play is available it queries the install referrer
        // service; otherwise it reports to the presenter with no data.
        if (!mainPresenter.isNeedToHandleReferrer()) return

        if (AppUtils.isGooglePlayAvailable(applicationContext)) {
            // A client that is already connected is left alone.
            if (installReferrerClient != null && installReferrerClient!!.isReady) return

            installReferrerClient = InstallReferrerClient.newBuilder(applicationContext).build()
            val listener = object : InstallReferrerStateListener {
                @SuppressLint("SwitchIntDef")
                override fun onInstallReferrerSetupFinished(responseCode: Int) {
                    // The field is nulled after the first result, so any later callback returns
                    // here.
                    if (installReferrerClient == null) return
                    var response: ReferrerDetails? = null
                    // Details are read only on OK, and a failing read leaves them null; the
                    // presenter gets the response code either way.
                    if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                        try {
                            response = installReferrerClient?.installReferrer
                        } catch (ignore: Exception) {
                        }
                    }
                    mainPresenter.handleInstallReferrer(responseCode, response)
                    // The connection is closed and dropped right after the single read.
                    try {
                        installReferrerClient?.endConnection()
                        installReferrerClient = null
                    } catch (ignore: Exception) {
                    }
                }

                override fun onInstallReferrerServiceDisconnected() {

                }
            }

            // If the connection cannot start, the presenter gets the same no-data call as without
            // Play.
            try {
                installReferrerClient?.startConnection(listener)
            } catch (ignore: Exception) {
                mainPresenter.handleInstallReferrer()
            }

        } else {
            mainPresenter.handleInstallReferrer()
        }

    }

    companion object {
        /**
         * Boolean extra read in onCreate to swap the opening transition for a fade-out.
         */
        const val EXTRA_OVERRIDE_ANIMATION = "EXTRA_OVERRIDE_ANIMATION"
    }
}
