package com.priravik.priravik.di.components

import com.priravik.priravik.receivers.NotificationCancelledBroadcastReceiver

/**
 * The application component: built once at start and kept by PriravikApplication.
 */
interface AppComponent {

    fun inject(receiver: NotificationCancelledBroadcastReceiver)
}
