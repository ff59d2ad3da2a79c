package com.priravik.priravik.di.modules;

import com.priravik.priravik.cache.memory.MemoryCache;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the MemoryCache from ApplicationModule.provideMemoryCache(). No instance is kept here,
 * so each get() calls the module method again.
 */
public final class ProvideAppDatabaseFactory implements Factory<MemoryCache> {
  private final ApplicationModule module;

  public ProvideAppDatabaseFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public MemoryCache get() {
    return provideInstance(module);
  }

  public static MemoryCache provideInstance(ApplicationModule module) {
    return proxyProvideAppDatabase(module);
  }

  public static ProvideAppDatabaseFactory create(ApplicationModule module) {
    return new ProvideAppDatabaseFactory(module);
  }

  /** Proxies {@link ApplicationModule#provideMemoryCache()}. */
  public static MemoryCache proxyProvideAppDatabase(ApplicationModule instance) {
    // A null result throws NullPointerException carrying this message rather than reaching the
    // caller.
    return Preconditions.checkNotNull(
        instance.provideMemoryCache(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
