/*
 * A static setter assigns the EventBus into SmsBroadcastReceiver's eventBus field from the same
 * package.
 */
package com.priravik.priravik.receivers;

import org.greenrobot.eventbus.EventBus;

public final class SmsBroadcastReceiverInjector {
  public static void injectEventBus(SmsBroadcastReceiver target, EventBus eventBus) {
    target.eventBus = eventBus;
  }
}
