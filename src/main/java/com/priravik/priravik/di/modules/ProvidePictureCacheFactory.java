/*
 * get() passes the stored module to provideInstance, which forwards to proxyProvidePictureCache,
 * where the module is called and its result null-checked. Both static methods can be used without
 * a factory instance.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.cache.PictureCache;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the PictureCache from ApplicationModule.providePictureCache(). Each get() repeats
 * that call, since nothing is cached here.
 */
public final class ProvidePictureCacheFactory implements Factory<PictureCache> {
  private final ApplicationModule module;

  public ProvidePictureCacheFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public PictureCache get() {
    return provideInstance(module);
  }

  public static PictureCache provideInstance(ApplicationModule module) {
    return proxyProvidePictureCache(module);
  }

  public static ProvidePictureCacheFactory create(ApplicationModule module) {
    return new ProvidePictureCacheFactory(module);
  }

  /** Proxies {@link ApplicationModule#providePictureCache()}. */
  public static PictureCache proxyProvidePictureCache(ApplicationModule instance) {
    // A null PictureCache throws NullPointerException with this message rather than being
    // returned.
    return Preconditions.checkNotNull(
        instance.providePictureCache(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
