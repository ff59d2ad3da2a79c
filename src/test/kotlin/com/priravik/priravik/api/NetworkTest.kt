/*
 * Tests the OkHttp client, host manager and API that NetworkModule builds, against a StubBackend
 * started for each test. hostChoice checks which host the manager keeps and uses. The second test
 * checks the URL that goes out after the interceptors. The third checks how failed calls reach the
 * caller.
 */
package com.priravik.priravik.api

import backend.StubBackend
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.di.modules.NetworkModule
import com.priravik.priravik.prefs2.Prefs
import kotlinx.coroutines.runBlocking
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.IOException

/** The client as NetworkModule builds it, against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class NetworkTest {

    private val module = NetworkModule()
    private val ping = module.providePingInterceptor()
    private val client = module.provideOkHttpClient(ping)
    private val app = RuntimeEnvironment.getApplication() as PriravikApplication
    private val prefs = Prefs(app)
    /**
     * Each test instance starts its own backend, and stop() shuts it down after every test.
     */
    private val backend = StubBackend.start()
    private val sent = mutableListOf<HttpUrl>()

    // The module's client, also noting each URL as it goes out.
    private fun recording(): OkHttpClient =
        client.newBuilder().addNetworkInterceptor { sent += it.request().url; it.proceed(it.request()) }.build()

    private fun hostManager(client: OkHttpClient = this.client) =
        module.provideHostManager(module.provideCommonApi(client), ping, prefs)

    @After
    fun stop() {
        backend.stop()
    }

    @Test
    fun hostChoice() = runBlocking {
        val other = StubBackend.start()
        try {
            val hosts = hostManager()
            // "not a url" is dropped and the unreachable host is still saved. With no host
            // answering, the actual host falls back to the localhost address.
            hosts.processHosts(setOf(backend.url + "none/", "not a url"))
            assertEquals(setOf(backend.url + "none/"), prefs.getHosts())
            assertEquals("http://localhost/Services/Public.svc/", hosts.getActualHost())

            val pinging = mutableListOf<String>()
            // Records the scheme of each request, so the test can see which scheme is tried first.
            val recorded = client.newBuilder().addInterceptor { pinging += it.request().url.scheme; it.proceed(it.request()) }.build()
            val chosen = hostManager(recorded)
            chosen.processHosts(setOf(backend.url + "none/", backend.url))
            assertEquals(backend.url + "Services/Public.svc/", chosen.getActualHost())
            assertEquals("https", pinging.first())
            // After https, the same host is also tried over http.
            assertTrue(pinging.indexOf("http") > pinging.indexOf("https"))

            prefs.saveHosts(setOf(other.url))
            // Changing the saved hosts leaves the chosen host unchanged until resetActualHost.
            assertEquals(backend.url + "Services/Public.svc/", chosen.getActualHost())
            chosen.resetActualHost()
            assertEquals(other.url + "Services/Public.svc/", chosen.getActualHost())
            // a host given as https is not asked again over http when https fails
            chosen.processHosts(setOf(backend.url.replace("http:", "https:")))
            assertEquals("http://localhost/Services/Public.svc/", chosen.getActualHost())
        } finally {
            other.stop()
        }
    }

    @Test
    fun requestsGoOutSignedWithTheirQueryKept() {
        // The network interceptor sees the URL after the app's interceptors have added to it.
        recording().newCall(Request.Builder().url(backend.url + "Services/Public.svc/?city=Kazan&page=2").build()).execute().close()
        val url = sent.single()
        // sig is appended after the caller's parameters, which keep their order.
        assertEquals(listOf("city", "page", "sig"), url.queryParameterNames.toList())
        assertEquals("Kazan", url.queryParameter("city"))
        assertEquals("2", url.queryParameter("page"))
    }

    @Test
    fun failedCallsReachTheCallerAsNull() = runBlocking {
        val hosts = hostManager()
        hosts.processHosts(setOf(backend.url))
        val api = module.providePriravikApi(client, hosts, module.provideParamsProvider(app))
        assertNotNull(api.getCountries())
        // An HTTP error answer comes back as null, not as an exception.
        assertNull(api.getTrips()) // not signed in: HTTP 401
        backend.stop()
        // With the backend stopped, a failed connection also comes back as null.
        assertNull(api.getCountries())
        // This call has no result to check; the test passes if it returns without throwing.
        api.notify(1, "driver")
        // The ApiService built from the API lets the IOException through instead of returning
        // null.
        assertThrows(IOException::class.java) { module.provideApiService(api).getMarkerColors(mutableMapOf()) }
        // The runBlocking block returns Unit, so the test function returns Unit as JUnit expects.
        Unit
    }
}
