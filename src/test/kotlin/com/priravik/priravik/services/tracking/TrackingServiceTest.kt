/*
 * Robolectric tests that run TrackingService against a trip kept by stand and check what the
 * service shows and does. Each test first keeps a trip through stand, then calls start(), which
 * creates the service, sends it a first start command and stores the controller in a field. The
 * @After method destroys that controller and then stops stand, so every test must call start()
 * before it ends. The waits go through stand.runUntil because the service's updates arrive
 * asynchronously.
 */
package com.priravik.priravik.services.tracking

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.media.RingtoneManager
import android.widget.FrameLayout
import android.widget.TextView
import com.idrive.android.R
import com.priravik.priravik.StandIn
import com.priravik.priravik.prefs.SoundPlayer
import com.priravik.priravik.ui.activities.ConfirmDriverActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class TrackingServiceTest {

    private val stand = StandIn()

    private lateinit var service: ServiceController<TrackingService>

    @After
    fun stop() {
        service.destroy()
        stand.stop()
    }

    /**
     * Start id 1 is used for the first command; the cancel in the first test is sent later with
     * start id 2.
     */
    private fun start() = Robolectric.buildService(TrackingService::class.java).create().startCommand(0, 1).also { service = it }

    /**
     * Inflates the notification's custom content view into a throwaway FrameLayout and reads its
     * title TextView, so it only works for notifications that set a content view.
     */
    private fun Notification.title() = contentView.apply(stand.app, FrameLayout(stand.app)).findViewById<TextView>(R.id.title).text.toString()

    @Test
    fun anOverdueSearchIsShownAndCancelledFromItsAlertThenTheServiceStops() {
        val id = stand.keptTrip(null) // no driver found in time
        start()
        // The service is expected in the foreground under notification id 42, while the alert with
        // actions is read separately from NotificationManager under id 43.
        assertEquals(42, shadowOf(service.get()).lastForegroundNotificationId)
        assertEquals("Economy", shadowOf(service.get()).lastForegroundNotification.title())

        val manager = stand.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val alert = shadowOf(manager).getNotification(43)
        assertEquals(listOf("Cancel order", "Continue"), alert.actions.map { it.title.toString() })
        // Sends the first action's saved intent back as a new start command, as a tap on "Cancel
        // order" in the alert would.
        service.withIntent(shadowOf(alert.actions[0].actionIntent).savedIntent).startCommand(0, 2)
        stand.runUntil("the service stopped") { shadowOf(service.get()).isStoppedBySelf }
        // The cancel is checked on the backend's copy of the trip, read with getTrip, not on the
        // app's own state.
        assertTrue("\"status\":\"CLOSED_CANCEL\"" in stand.call("getTrip", """{"tripId":$id}"""))
    }

    @Test
    fun anArrivedDriverSoundsAndOpensTheConfirmation() {
        val sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // Registers the default notification sound with ShadowMediaPlayer, 2000 ms long with no
        // preparation delay, so that the sound can be played under Robolectric.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stand.app, sound), ShadowMediaPlayer.MediaInfo(2000, 0))
        val id = stand.keptTrip("DRIVER_WAIT")
        start()
        // Waits until the foreground notification is replaced by one whose title names the
        // driver's car.
        stand.runUntil("the driver's car") { shadowOf(service.get()).lastForegroundNotification?.title() == "Driver wait: White Kia Rio A123BC 77" }
        stand.runUntil("the sound") { SoundPlayer.getInstance(stand.app).playingSound == SoundPlayer.SoundType.DRIVER_WAIT }
        stand.runUntil("the confirmation") { shadowOf(stand.app).peekNextStartedActivity() != null }
        val confirm = shadowOf(stand.app).nextStartedActivity
        // The activity class and the order id extra are compared as one pair, so a failure shows
        // both values.
        assertEquals(ConfirmDriverActivity::class.java.name to id.toString(), confirm.component!!.className to confirm.getStringExtra("EXTRA_ORDER_ID"))
    }
}
