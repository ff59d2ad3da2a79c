package com.priravik.priravik.di.modules;

import com.priravik.priravik.prefs.ProfileStore;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the ProfileStore returned by ApplicationModule.provideNotificationCenter(). Every get()
 * repeats that call because nothing is cached here.
 */
public final class ProvideProfileStoreFactory implements Factory<ProfileStore> {
  private final ApplicationModule module;

  public ProvideProfileStoreFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public ProfileStore get() {
    return provideInstance(module);
  }

  public static ProfileStore provideInstance(ApplicationModule module) {
    return proxyProvideProfileStore(module);
  }

  public static ProvideProfileStoreFactory create(ApplicationModule module) {
    return new ProvideProfileStoreFactory(module);
  }

  /** Proxies {@link ApplicationModule#provideNotificationCenter()}. */
  public static ProfileStore proxyProvideProfileStore(ApplicationModule instance) {
    // Rejects a null result with NullPointerException and the message below, so a ProfileStore
    // consumer never sees null.
    return Preconditions.checkNotNull(
        instance.provideNotificationCenter(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
