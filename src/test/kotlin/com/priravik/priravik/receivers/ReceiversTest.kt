/*
 * Tests PushService and NotificationCancelledBroadcastReceiver with Robolectric on a StandIn. A
 * received push is stored and shown, and broadcasting its notification's delete intent marks it
 * inactive. A new token is sent to the backend for the device. An SMS broadcast with a code fills
 * the code field on LoginActivity.
 */
package com.priravik.priravik.receivers

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.provider.Telephony
import android.telephony.SmsMessage
import android.widget.EditText
import com.google.firebase.messaging.RemoteMessage
import com.idrive.android.R
import com.priravik.priravik.StandIn
import com.priravik.priravik.data.LocalDataSourceImpl
import com.priravik.priravik.services.PushService
import com.priravik.priravik.ui.activities.LoginActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Push messages (PushService) and their dismissal (NotificationCancelledBroadcastReceiver); the sign-in code by SMS. */
@RunWith(RobolectricTestRunner::class)
class ReceiversTest {

    private val stand = StandIn()

    @After
    fun stop() = stand.stop()

    @Test
    fun aPushIsKeptAndShownItsDismissalMarksItInactiveAndANewTokenIsSent() {
        // The service is only created, and the test calls its Firebase callbacks directly.
        val push = Robolectric.buildService(PushService::class.java).create().get()
        push.onMessageReceived(RemoteMessage.Builder("app").setMessageId("m1").addData("message", "Your driver is late").build())
        val local = LocalDataSourceImpl(stand.app)
        // The message is stored under its message id and starts out active.
        assertEquals(listOf("m1" to true), local.getMessages().map { it.id to it.isActive })

        val manager = stand.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val shown = shadowOf(manager).allNotifications.single()
        assertEquals("Your driver is late", shadowOf(shown).contentText)
        // Broadcasting the delete intent's saved Intent does what dismissing the notification
        // would. The receiver updates the message asynchronously, so the test waits.
        stand.app.sendBroadcast(shadowOf(shown.deleteIntent).savedIntent)
        stand.runUntil("the message inactive") { local.getMessages().single().isActive.not() }

        push.onNewToken("token-1")
        // The backend looks up the token by the DeviceId header that StandIn sends.
        stand.runUntil("the token sent") { stand.backend.tokenOf(stand.headers.getValue("DeviceId")) == "token-1" }
    }

    @Test
    fun aTextWithTheCodeFillsTheSignInCode() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val submit = SmsMessage.getSubmitPdu(null, "+79001234567", "Your code 4821", false)
        val sms = Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
            .putExtra("pdus", arrayOf<Any>(byteArrayOf(0) + submit.encodedMessage)).putExtra("format", "3gpp")
        stand.app.sendBroadcast(sms)
        stand.runUntil("the code") { login.findViewById<EditText>(R.id.login_code).text.isNotEmpty() }
        // Only the digits of the text end up in the code field.
        assertEquals("4821", login.findViewById<EditText>(R.id.login_code).text.toString())
    }
}
