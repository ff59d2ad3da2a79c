/*
 * Wraps the system notification manager with two fixed ids, 43 for the alert and 44 for the status
 * alert. Showing again under the same id replaces the notification already posted. Only the alert
 * is tracked, by a flag that showAlert sets and hideAlert clears. isAlertShown therefore reports
 * what this instance last did, not what the system shows now. Channels are registered each time an
 * instance is created, on Android 8.0 and later.
 */
package com.priravik.priravik.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.idrive.android.R
import com.priravik.priravik.prefs.SoundPlayer

/**
 * The trip notifications besides the tracking one: an alert and a status alert, on channels
 * "0" (tracking), "1" (status) and "2" (alerts), which it creates.
 */
class NotificationCenter(private val context: Context) {

    private val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private var alertShown = false

    init {
        // Channels exist only from Android 8.0. Creating an existing id again keeps that channel
        // rather than adding a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannels(listOf(
                NotificationChannel("0", context.getString(R.string.notification_channel_tracking), NotificationManager.IMPORTANCE_LOW),
                NotificationChannel("1", context.getString(R.string.notification_channel_status), NotificationManager.IMPORTANCE_DEFAULT),
                NotificationChannel("2", context.getString(R.string.notification_channel_alerts), NotificationManager.IMPORTANCE_HIGH)
            ))
        }
    }

    /** Shows the alert, playing the sound when asked. */
    @JvmOverloads
    fun showAlert(notification: Notification, playSound: Boolean = false, sound: SoundPlayer.SoundType? = null) {
        manager.notify(ALERT_ID, notification)
        alertShown = true
        // Sound needs both the flag and a type. A type without the flag, or the flag without a
        // type, plays nothing.
        if (playSound && sound != null) SoundPlayer.getInstance(context).play(sound)
    }

    fun isAlertShown(): Boolean = alertShown

    fun hideAlert() {
        manager.cancel(ALERT_ID)
        alertShown = false
    }

    fun showStatusAlert(notification: Notification) {
        manager.notify(STATUS_ALERT_ID, notification)
    }

    fun hideStatusAlert() {
        manager.cancel(STATUS_ALERT_ID)
    }

    private companion object {
        const val ALERT_ID = 43
        const val STATUS_ALERT_ID = 44
    }
}
