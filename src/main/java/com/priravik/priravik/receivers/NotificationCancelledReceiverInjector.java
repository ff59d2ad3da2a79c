/*
 * A static setter writes the ILocalDataSource straight into the receiver's messageRepository
 * field, which it can reach from the same package.
 */
package com.priravik.priravik.receivers;

import com.priravik.priravik.data.ILocalDataSource;

public final class NotificationCancelledReceiverInjector {
  public static void injectMessageRepository(NotificationCancelledBroadcastReceiver target, ILocalDataSource messageRepository) {
    target.messageRepository = messageRepository;
  }
}
