/*
 * Supplies the MemoryCache returned by ApplicationModule.provideMemoryCache(), with get() and the
 * static provideInstance both ending in proxyProvideMemoryCache. Nothing is cached here, so each
 * get() repeats the module call.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.cache.memory.MemoryCache;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideMemoryCacheFactory implements Factory<MemoryCache> {
  private final ApplicationModule module;

  public ProvideMemoryCacheFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public MemoryCache get() {
    return provideInstance(module);
  }

  public static MemoryCache provideInstance(ApplicationModule module) {
    return proxyProvideMemoryCache(module);
  }

  public static ProvideMemoryCacheFactory create(ApplicationModule module) {
    return new ProvideMemoryCacheFactory(module);
  }

  /** Proxies {@link ApplicationModule#provideMemoryCache()}. */
  public static MemoryCache proxyProvideMemoryCache(ApplicationModule instance) {
    // A null cache throws NullPointerException carrying this message, so get() never returns null.
    return Preconditions.checkNotNull(
        instance.provideMemoryCache(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
