/*
 * Handles Firebase messaging once onCreate's injection has filled the lateinit fields. onNewToken
 * forwards the token to the API on a coroutine. onMessageReceived saves the text as a new active
 * MessageItem, then rebuilds one notification from all active messages: one inbox line each, the
 * newest as content text, and a delete intent carrying every listed id.
 */
package com.priravik.priravik.services

import android.app.PendingIntent
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.idrive.android.R
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.api.PriravikApi
import com.priravik.priravik.data.ILocalDataSource
import com.priravik.priravik.domain.interactor.SettingsInteractor
import com.priravik.priravik.job.JobManager
import com.priravik.priravik.model.MessageItem
import com.priravik.priravik.prefs2.Prefs
import com.priravik.priravik.receivers.NotificationCancelledBroadcastReceiver
import com.priravik.priravik.utils.NotificationCenter
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.UUID

/**
 * The push messages: a new token goes to the server; each message is kept with those not yet
 * dismissed and all of them are shown in one status notification, whose dismissal marks them
 * inactive (NotificationCancelledBroadcastReceiver). Fields are set by PushServiceInjector.
 */
class PushService : FirebaseMessagingService() {

    lateinit var jobManager: JobManager
    lateinit var notificationCenter: NotificationCenter
    lateinit var messageRepository: ILocalDataSource
    lateinit var apiService: PriravikApi
    lateinit var preferences: Prefs
    lateinit var settingsInteractor: SettingsInteractor

    override fun onCreate() {
        super.onCreate()
        // With a null component nothing is injected, and the first use of a lateinit field then
        // throws.
        PriravikApplication.appComponent()?.inject(this)
    }

    override fun onNewToken(token: String) {
        // Runs on GlobalScope, outside the service's lifecycle; only the token and the "new_token"
        // reason are passed.
        GlobalScope.launch { apiService.sendToken(token, null, null, "new_token", null) }
    }

    /** The text is the notification's body or the data's "message". */
    override fun onMessageReceived(message: RemoteMessage) {
        // The notification body is preferred; a message with neither a body nor a "message" entry
        // is dropped without being saved.
        val text = message.notification?.body ?: message.data["message"] ?: return
        // Without a Firebase id a random UUID is used, so every saved item has an id.
        messageRepository.saveMessages(listOf(MessageItem(message.messageId ?: UUID.randomUUID().toString(), text)))
        val active = messageRepository.getMessages().filter { it.isActive }
        // Carries the ids of all active messages, not just the new one, so dismissing the
        // notification deactivates each.
        val dismissed = Intent(this, NotificationCancelledBroadcastReceiver::class.java)
            .putStringArrayListExtra("EXTRA_MESSAGES_ID_LIST", ArrayList(active.map { it.id }))
        val style = NotificationCompat.InboxStyle()
        active.forEach { style.addLine(it.text) }
        // Uses channel "1". Request code 0 with FLAG_UPDATE_CURRENT makes the delete intent carry
        // the latest id list each time.
        notificationCenter.showStatusAlert(NotificationCompat.Builder(this, "1")
            .setSmallIcon(R.drawable.icon_white)
            .setContentTitle(getString(R.string.app_name_long))
            .setContentText(text)
            .setStyle(style)
            .setAutoCancel(true)
            .setContentIntent(PendingIntent.getActivity(this, 0, packageManager.getLaunchIntentForPackage(packageName), PendingIntent.FLAG_IMMUTABLE))
            .setDeleteIntent(PendingIntent.getBroadcast(this, 0, dismissed, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
            .build())
    }
}
