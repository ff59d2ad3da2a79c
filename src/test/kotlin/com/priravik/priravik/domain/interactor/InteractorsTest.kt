/*
 * Wires the interactors by hand over a real OkHttp client and API from NetworkModule, aimed at
 * StubBackend. It checks sign-in, trips, orders, favorites and city detection end to end. One
 * LocalDataSourceImpl and one authData are shared across the repositories and interactors, so the
 * login that auth keeps is the one the others use afterwards. Interactors report to listeners on
 * the main looper, so tests run the suspending calls with runBlocking and then idle the looper
 * through finish. Every test except the auth one signs in first, and listener events are recorded
 * as strings in told.
 */
package com.priravik.priravik.domain.interactor

import android.net.Uri
import android.os.Looper
import backend.StubBackend
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.api.ParamsProviderImpl
import com.priravik.priravik.api.WebSocketService
import com.priravik.priravik.cache.PictureCacheImpl
import com.priravik.priravik.cache.UserPreferencesCache
import com.priravik.priravik.cache.memory.MemoryCacheImpl
import com.priravik.priravik.data.AuthDataRepositoryImpl
import com.priravik.priravik.data.FavoritesRepositoryImpl
import com.priravik.priravik.data.LocalDataSourceImpl
import com.priravik.priravik.data.OrderRepositoryImpl
import com.priravik.priravik.data.TripsRepositoryImpl
import com.priravik.priravik.di.modules.NetworkModule
import com.priravik.priravik.prefs.AppConfig
import com.priravik.priravik.prefs2.Prefs
import com.priravik.priravik.struct.City
import com.priravik.priravik.struct.KeyValue
import com.priravik.priravik.struct.LoginResponse
import com.priravik.priravik.struct.OrderParams
import com.priravik.priravik.struct.PaymentMethod
import com.priravik.priravik.struct.RoutePointResponse
import com.priravik.priravik.struct.Template
import com.priravik.priravik.struct.User
import com.priravik.priravik.struct.status.Status
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The interactors as ApplicationModule builds them, over the client NetworkModule builds, against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class InteractorsTest {

    private val app = RuntimeEnvironment.getApplication() as PriravikApplication
    private val backend = StubBackend.start()
    private val network = NetworkModule()
    /**
     * The backend URL goes into the same Prefs that is passed to provideHostManager below.
     */
    private val prefs = Prefs(app).apply { saveHosts(setOf(backend.url)) }
    private val client = network.provideOkHttpClient(network.providePingInterceptor())
    private val api = network.providePriravikApi(
        client, network.provideHostManager(network.provideCommonApi(client), network.providePingInterceptor(), prefs),
        network.provideParamsProvider(app))
    /**
     * Headers for the calls made straight on api that take them explicitly, such as cancelOrder
     * and saveTemplate.
     */
    private val headers = ParamsProviderImpl(app).getHeaders()
    /**
     * This one local source backs every repository below, so a trip or favorite stored by one
     * interactor is what another reads.
     */
    private val local = LocalDataSourceImpl(app)
    /**
     * The same authData is passed to auth, trips, orders and cities.
     */
    private val authData = AuthDataRepositoryImpl(api, local, MemoryCacheImpl(), UserPreferencesCache(app))
    private val auth = AuthInteractorImpl(api, TripsRepositoryImpl(local), authData, WebSocketService(app), prefs,
        PictureCacheImpl(), FeedbackInteractorImpl(api), SettingsInteractorImpl(api, prefs))
    private val trips = TripsInteractorImpl(api, WebSocketInteractorImpl(), authData, TripsRepositoryImpl(local))
    private val orders = OrderInteractorImpl(OrderRepositoryImpl(), TripsRepositoryImpl(local), FavoritesRepositoryImpl(local), authData, api)
    private val favorites = FavoritesInteractorImpl(api, FavoritesRepositoryImpl(local))
    private val cities = CityInteractorImpl(authData, auth, api)

    private val told = mutableListOf<String>()
    /**
     * Records each callback as a short string so tests can assert the exact sequence.
     */
    private val listener = object : AuthListener {
        override fun onAuthData(loginResponse: LoginResponse?) { told += "auth ${loginResponse?.authorized}" }
        override fun onAuthError() { told += "error" }
        override fun onCityChanged(city: City) { told += "city ${city.id}" }
        override fun onCitySuggested(city: City, fromPoint: Boolean) { told += "suggested ${city.id} $fromPoint" }
        override fun onDeepLinkHandled(action: String) { told += "link $action" }
    }

    @After
    fun stop() = backend.stop()

    // Runs the main looper, where the interactors tell their listeners, until the job ends.
    private fun Job?.finish() {
        // A null job means nothing was launched, so only the single idle pass runs; otherwise the
        // loop idles every 5 ms until the job completes, then idles once more for work posted as
        // it finished.
        while (this != null && !isCompleted) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(5) }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Requests a code, then authenticates with the code the backend reports for that phone; the
     * job that auth returns is finished on the main looper.
     */
    private fun signIn(phone: String = "+79001234567") = runBlocking {
        api.sendCode(phone, null, true)
        auth.auth(User().apply { this.phone = phone; code = backend.codeFor(phone) }, "login")
    }.finish()

    private fun point(name: String, lat: Double, lon: Double) = RoutePointResponse().apply { this.name = name; this.lat = lat; this.lon = lon; cityId = 1 }

    @Test
    fun authKeepsTheLoginAndTellsObservers() {
        // Registered before any auth, so told starts with the outcome of the credential-less auth
        // that follows.
        auth.addAuthObserver(listener, false)
        // With no stored user, the first auth ends unauthorized and tells auth false.
        runBlocking { auth.auth() }.finish()
        assertFalse(auth.isUserAuthorized)

        signIn()
        assertTrue(auth.isUserAuthorized)
        assertEquals("+79001234567", auth.user.phone)
        // Identity checks: the repository, the interactor and AppConfig hold the very same
        // LoginResponse object.
        assertTrue(authData.loginResponse === auth.authData && AppConfig.getLoginResponse() === auth.authData)
        assertEquals("Economy", AppConfig.getCarrier(10).name) // the settings came with the login

        runBlocking { auth.changeCity(2) }.finish()
        assertEquals(2, auth.user.cityId)
        runBlocking { auth.changeCity(null) }.finish() // no city suggested: nothing to change to

        // Clears the login, which tells the listener auth null, as the expected list shows.
        auth.resetAuthData(forgotUser = true, clearCountries = true)
        assertNull(auth.authData)
        assertFalse(auth.isUserAuthorized)
        backend.stop()
        // With the backend stopped, this auth fails and the listener gets onAuthError.
        runBlocking { auth.auth() }.finish()
        // The sequence traced: auth false from the first auth, auth true from signing in, city 2
        // then auth true from changeCity(2), nothing from changeCity(null), auth null from the
        // reset, and error from the failed auth.
        assertEquals(listOf("auth false", "auth true", "city 2", "auth true", "auth null", "error"), told)
    }

    @Test
    fun tripsAreFetchedKeptCountedAndAnnounced() {
        signIn()
        // The order is made on the backend directly, so the interactor learns of it only by
        // fetching.
        val made = runBlocking { api.makeOrder(OrderParams().apply { routePoints = listOf(point("A", 55.7558, 37.6173), point("B", 55.757, 37.6119)); carrierId = 10 }) }!!
        val updates = mutableListOf<List<Long>?>()
        val tripsListener = object : TripsUpdatesListener {
            override fun onUpdatedTrips(trips: List<Status>?) { updates += trips?.map { it.id } }
        }
        trips.addTripsUpdatesListener(tripsListener, false)
        assertTrue(trips.hasListener(tripsListener))

        // true forces a fetch from the backend; listeners are told on the main looper, hence the
        // idle before updates is read.
        val fetched = runBlocking { trips.getTrips(true) }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(made.orderId), fetched.map { it.id })
        // The fetched list is also kept locally and is what getCachedTrips returns.
        assertEquals(listOf(made.orderId), trips.getCachedTrips().map { it.id })
        assertEquals(listOf(made.orderId), updates.last())

        // deleteTrip returns false while the trip is still active on the backend.
        assertFalse(runBlocking { trips.deleteTrip(made.orderId!!) }) // still going on
        api.cancelOrder(made.orderId, KeyValue("80", "Plans changed"), headers)
        // Another interactor starting up first brings the active trips it keeps up to date.
        val starting = TripsInteractorImpl(api, WebSocketInteractorImpl(), authData, TripsRepositoryImpl(local))
        assertEquals("CLOSED_CANCEL", runBlocking { starting.getTrips(false) }.single().status)
        // Once the cancelled status has reached the shared local store, the original interactor's
        // delete succeeds and its listener is told an empty list.
        assertTrue(runBlocking { trips.deleteTrip(made.orderId!!) })
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(emptyList<Long>(), updates.last())

        trips.removeTripsUpdatesListener(tripsListener)
        // After removing the only listener, the observer count is 0.
        assertEquals(0, trips.getTripsUpdatesObserverCount())
    }

    @Test
    fun anOrderIsBuiltPricedAndMade() = runBlocking {
        signIn()
        // Fills the order's route from the link's start and end coordinates and address names.
        orders.createOrderFromDeepLink(app, Uri.parse("exampleapp://order?startLatitude=55.7558&startLongitude=37.6173" +
            "&startAddressName=A&endLatitude=55.757&endLongitude=37.6119&endAddressName=B"), false)
        // Tariff 10 is the carrier that AppConfig.getCarrier(10) names Economy after signing in.
        orders.selectTariff(AppConfig.fromTariffId(10), null)
        orders.selectPayment(PaymentMethod.fromId(1))
        assertEquals("Economy", orders.getOrder().carrier.name)

        // The two points differ by 0.0012° of latitude (about 0.13 km) and 0.0054° of longitude
        // (about 0.34 km at this latitude), roughly 0.36 km apart, so the price is the 149
        // minimum.
        assertEquals(149.0, orders.calculate()!!.price!!, 0.0) // the tariff's minimum for a short ride
        val made = orders.makeOrder()!!
        assertTrue(made.success)
        // A successful makeOrder leaves the order marked as not modified.
        assertFalse(orders.getOrder().isModified)

        val trip = trips.getTrips(true).single()
        assertEquals(made.orderId, trip.id)
        // Payment method 1, chosen before ordering, is carried onto the trip the backend returns.
        assertEquals(1, trip.paymentMethodId)
        orders.createOrderFromTrip(trip.id, false) // the way back
        // The return order reverses A and B and ends with an empty slot, which the map keeps as
        // null.
        assertEquals(listOf("B", "A", null), orders.getOrder().routePoints.map { it?.name })
        // The trip's carrier, 10, is kept in the new order.
        assertEquals(10, orders.getOrder().carrier.id)
    }

    @Test
    fun favoritesAreLoadedAndReordered() = runBlocking {
        signIn()
        // Templates are saved on the backend directly, so the local cache stays empty until
        // getFavorites(true) fetches them.
        listOf("Home", "Work").forEach { api.saveTemplate(Template().apply { name = it }, headers) }
        assertEquals(emptyList<String>(), favorites.getCachedFavorites().map { it.name })
        val loaded = favorites.getFavorites(true)
        assertEquals(listOf("Home", "Work"), loaded.map { it.name })
        val ids = loaded.map { it.id }

        // Moving the second favorite to the first one's place succeeds; an unknown id, 999,
        // returns false, and the reads that follow show the order unchanged by it.
        assertTrue(favorites.favoriteSetOrder(ids[1], ids[0]))
        assertFalse(favorites.favoriteSetOrder(999, ids[0]))
        assertEquals(listOf("Work", "Home"), favorites.getFavorites(true).map { it.name })
        // The fetch also replaces the cached list, so both reads show Work before Home.
        assertEquals(listOf("Work", "Home"), favorites.getCachedFavorites().map { it.name })
    }

    @Test
    fun cityIsDetectedFromCoordinatesAndSuggested() = runBlocking {
        signIn()
        // changeCity returns a job that is finished before the observer is added, so its events
        // are not recorded.
        auth.changeCity(1).finish()
        auth.addAuthObserver(listener, false)
        assertEquals("Saint Petersburg", cities.getCityByCoord(59.93, 30.33)!!.name)
        // No city is found at latitude 0, so the lookup gives null.
        assertNull(cities.getCityByCoord(0.0, 30.33))

        // An address in city 2 while the user is in city 1 makes the interactor suggest city 2,
        // which is recorded as suggested 2 true.
        cities.checkAddress(RoutePointResponse().apply { lat = 59.93; lon = 30.33 })
        assertTrue(auth.hasSuggestedCity())
        // changeCity(null) takes the suggested city, which is then reported as city 2 and auth
        // true.
        auth.changeCity(null).finish()
        assertEquals(2, auth.user.cityId)
        assertEquals(listOf("suggested 2 true", "city 2", "auth true"), told)
    }
}
