package com.priravik.priravik.di.modules;

import com.priravik.priravik.utils.NotificationCenter;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the NotificationCenter returned by ApplicationModule.provideNotificationCenter(). Every get()
 * repeats that call because nothing is cached here.
 */
public final class ProvideNotificationCenterFactory implements Factory<NotificationCenter> {
  private final ApplicationModule module;

  public ProvideNotificationCenterFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public NotificationCenter get() {
    return provideInstance(module);
  }

  public static NotificationCenter provideInstance(ApplicationModule module) {
    return proxyProvideNotificationCenter(module);
  }

  public static ProvideNotificationCenterFactory create(ApplicationModule module) {
    return new ProvideNotificationCenterFactory(module);
  }

  /** Proxies {@link ApplicationModule#provideNotificationCenter()}. */
  public static NotificationCenter proxyProvideNotificationCenter(ApplicationModule instance) {
    // Rejects a null result with NullPointerException and the message below, so a NotificationCenter
    // consumer never sees null.
    return Preconditions.checkNotNull(
        instance.provideNotificationCenter(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
