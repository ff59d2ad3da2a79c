/*
 * Checks that CompositeAnalytics passes each event through its handler once and then on to every
 * backend it was given. It also checks what each backend records: Firebase, Flurry, a local log
 * file, the debug log and Crashlytics. The SDK classes here expose recording lists (events,
 * EVENTS, LOGGED) that are cleared before each test, and any Flurry session left open is ended
 * afterwards. The last test builds the main screen through the component and checks which
 * parameters its handler adds to screen events and to USER_INFO events.
 */
package com.priravik.priravik.feature.analytics.core

import androidx.core.util.Pair
import backend.StubBackend
import com.crashlytics.android.Crashlytics
import com.flurry.android.FlurryAgent
import com.google.firebase.analytics.FirebaseAnalytics
import com.priravik.priravik.feature.analytics.AddressSearchActivityAnalyticsImpl
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.prefs2.Prefs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AnalyticsBackendsTest {

    private val context = RuntimeEnvironment.getApplication()
    private val firebase = FirebaseAnalytics.getInstance(context)

    @Before
    fun clearRecords() {
        firebase.events.clear()
        FlurryAgent.EVENTS.clear()
        Crashlytics.LOGGED.clear()
    }

    @After
    fun endSession() {
        // Ends sessions until none is active, so a session started in one test cannot change how
        // the next test's Flurry events are delivered.
        while (FlurryAgent.isSessionActive()) FlurryAgent.onEndSession(context)
    }

    @Test
    fun compositeSendsAScreenEventOnceToEachBackendAfterTheHandler() {
        FlurryAgent.onStartSession(context)
        // A handler in GlobalAttrHandler's place: adds a flag, drops empty names.
        val handler = object : IEventHandler {
            override fun handle(name: String?, params: Map<String, String>?) =
                if (name.isNullOrEmpty()) null else Pair.create(name, params.orEmpty() + ("net" to "1"))
        }
        val analytics = CompositeAnalytics(listOf(FirebaseAnalyticsImpl(context), FlurryAnalyticsImpl(context),
            LocalAnalyticsImpl(context), DebugAnalyticsImpl(context), CrashlyticsImpl())).setEventHandler(handler)

        AddressSearchActivityAnalyticsImpl(analytics).onScreenOpened()
        // The handler drops the empty name, so no backend sees a second event.
        analytics.trackEvent("")

        assertEquals(listOf("pSearchAddressOpen"), firebase.events.map { it.key })
        assertEquals("1", firebase.events[0].value.getString("net"))
        assertEquals(listOf("pSearchAddressOpen" to mapOf("net" to "1")), FlurryAgent.EVENTS.map { it.key to it.value })
        assertEquals(listOf("pSearchAddressOpen"), Crashlytics.LOGGED)
        // The local backend writes one line per event: the name, then the params map as Kotlin
        // prints it.
        assertEquals(listOf("pSearchAddressOpen {net=1}"), File(context.filesDir, "analytics.log").readLines())
        assertEquals(listOf("pSearchAddressOpen {net=1}"), ShadowLog.getLogsForTag("Analytics").map { it.msg })
    }

    @Test
    fun flurryQueuesEventsUntilASessionIsActive() {
        val flurry = FlurryAnalyticsImpl(context)
        flurry.trackEvent("first", "name", "a")
        // Without an active session, the event is held rather than passed to FlurryAgent.
        assertTrue(FlurryAgent.EVENTS.isEmpty())

        FlurryAgent.onStartSession(context)
        flurry.trackEvent("second")

        // The held event arrives ahead of the one tracked after the session started, and an event
        // with no params is recorded with an empty map.
        assertEquals(listOf("first" to mapOf("name" to "a"), "second" to emptyMap()),
            FlurryAgent.EVENTS.map { it.key to it.value })
    }

    @Test
    fun theComponentsHandlerFlagsScreenEventsButNotUserInfo() {
        val backend = StubBackend.start()
        try {
            Prefs(context).saveHosts(setOf(backend.url))
            // The activity's analytics come from the component, so the component's handler decides
            // which events carry the login, net and order keys.
            Robolectric.buildActivity(MainActivityV2::class.java).setup() // its analytics as the component builds them
            val flags = listOf("login", "net", "order")
            assertTrue(firebase.events.first { it.key == "pMainOpen" }.value.keySet().containsAll(flags))
            val userInfo = firebase.events.filter { it.key == "USER_INFO" }.map { it.value.keySet() }
            // USER_INFO events must exist, and none of them may carry any of the three flag keys.
            assertTrue(userInfo.isNotEmpty() && userInfo.all { keys -> flags.none { it in keys } })
        } finally {
            backend.stop()
        }
    }
}
