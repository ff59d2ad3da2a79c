/*
 * Runs real jobs through a JobManager against a StubBackend whose URL is saved as the only host,
 * and catches their events on the default EventBus. The test instance subscribes to three event
 * types and queues each event, so the test thread can wait for results posted from the job thread.
 * For the remove and cancel tests, a blocking job holds the queue while the jobs are added and
 * changed, so those changes happen before anything runs. The last tests cover sticky delivery to a
 * later subscriber and the generated subscriber index.
 */
package com.priravik.priravik.job

import backend.StubBackend
import com.priravik.priravik.events.BaseJobEvent
import com.priravik.priravik.events.GetMyPromoCodeErrorEvent
import com.priravik.priravik.events.GetTariffDescriptionErrorEvent
import com.priravik.priravik.events.GetTariffDescriptionEvent
import com.priravik.priravik.prefs2.Prefs
import com.priravik.priravik.subscriberindex.SubscriberIndex
import com.priravik.priravik.ui.activities.PromoCodeActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.meta.SubscriberInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.util.ReflectionHelpers
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** Jobs through JobManager against the stand-in backend, their events on the app's default EventBus. */
@RunWith(RobolectricTestRunner::class)
class JobsTest {

    /**
     * Initializers run in order, so the host is stored before the JobManager or any job exists.
     */
    private val backend = StubBackend.start().also { Prefs(RuntimeEnvironment.getApplication()).saveHosts(setOf(it.url)) }
    private val bus = EventBus.getDefault()
    private val jobs = JobManager()
    /**
     * A blocking queue lets the test thread wait for events that are delivered on the thread that
     * posts them.
     */
    private val events = LinkedBlockingQueue<BaseJobEvent>()

    @Subscribe fun on(event: GetTariffDescriptionEvent) { events += event }
    @Subscribe fun on(event: GetTariffDescriptionErrorEvent) { events += event }
    @Subscribe fun on(event: GetMyPromoCodeErrorEvent) { events += event }

    /**
     * Registration happens at construction, so it precedes every addJob in the tests.
     */
    init { bus.register(this) }

    @After
    fun stop() = backend.stop()

    /**
     * Returns null after 10 seconds with no event, which then fails the cast or the assertion.
     */
    private fun next() = events.poll(10, TimeUnit.SECONDS)

    // The jobs added in between wait behind one that holds the worker.
    private fun behindBlocker(add: () -> Unit) {
        val gate = CountDownLatch(1)
        jobs.addJob(object : Job("block", "k") {
            override fun execute() { gate.await() }
            override fun onError(e: Exception?) {}
        })
        add()
        // The gate opens only after add() has returned, so every add, remove or cancel inside it
        // is already applied when the blocker's execute ends.
        gate.countDown()
    }

    @Test
    fun resultReachesSubscriberWithTheJobsTagAndKey() {
        jobs.addJob(GetTariffDescriptionJob(10, "tariff", "screen"))
        val event = next() as GetTariffDescriptionEvent
        // The event carries the job's second and third constructor arguments as jobId and
        // sessionId.
        assertEquals("tariff" to "screen", event.jobId to event.sessionId)
        assertTrue(event.description.contains("Economy"))
    }

    @Test
    fun failedCallPostsTheErrorEvent() {
        jobs.addJob(GetMyPromoCodeJob("promo", "screen")) // not signed in: HTTP 401
        val event = next()
        assertTrue(event is GetMyPromoCodeErrorEvent)
        assertEquals("promo" to "screen", event.jobId to event.sessionId)
    }

    @Test
    fun jobRemovedBeforeItRunsNeverCallsTheBackend() {
        behindBlocker {
            val removed = GetTariffDescriptionJob(10, "tariff", "removed")
            jobs.addJob(removed)
            jobs.addJob(GetTariffDescriptionJob(10, "tariff", "kept"))
            jobs.remove(removed)
        }
        // Only the job left in the queue reaches the bus, and the 300 ms poll shows that nothing
        // else follows.
        assertEquals("kept", next().sessionId)
        assertNull(events.poll(300, TimeUnit.MILLISECONDS))
    }

    @Test
    fun cancelJobsTakesTheJobOfThatTagAndKey() {
        behindBlocker {
            jobs.addJob(GetTariffDescriptionJob(10, "tariff", "screen"))
            jobs.addJob(GetTariffDescriptionJob(10, "other", "screen"))
            jobs.cancelJobs("tariff", "screen")
        }
        // The cancel matched both tag and key, so the job tagged "other" with the same key still
        // ran.
        assertEquals("other", next().jobId)
        assertNull(events.poll(300, TimeUnit.MILLISECONDS))
    }

    @Test
    fun stickyResultReachesASubscriberThatRegistersLater() {
        // Unregistering keeps this instance from being a subscriber while the result is posted.
        bus.unregister(this)
        jobs.addJob(GetTariffDescriptionJob(10, "tariff", "screen"))
        // The loop polls every 10 ms until the bus holds the sticky event.
        while (bus.getStickyEvent(GetTariffDescriptionEvent::class.java) == null) Thread.sleep(10)
        val late = object {
            val got = mutableListOf<String>()
            @Subscribe(sticky = true) fun on(event: GetTariffDescriptionEvent) { got += event.sessionId }
        }
        bus.register(late)
        // register() delivers the held sticky event during the call, so the list is filled when it
        // returns.
        assertEquals(listOf("screen"), late.got)
    }

    @Test
    fun indexedSubscribersRegisterThroughTheInstalledIndex() {
        // Each entry names methods its class declares (a missing one throws here)...
        val indexed = ReflectionHelpers.getStaticField<Map<Class<*>, SubscriberInfo>>(SubscriberIndex::class.java, "subscriberInfoByClass")
        // Reading subscriberMethods makes each index entry resolve its methods.
        indexed.values.forEach { it.subscriberMethods }
        // ...and a screen of the index registers on the app's bus.
        val screen = Robolectric.buildActivity(PromoCodeActivity::class.java).get()
        bus.register(screen)
        assertTrue(bus.isRegistered(screen))
    }
}
