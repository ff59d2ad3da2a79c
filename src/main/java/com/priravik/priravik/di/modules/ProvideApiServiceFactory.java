package com.priravik.priravik.di.modules;

import com.priravik.priravik.api.WebSocketService;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the WebSocketService from ApplicationModule.provideWebSocketService(). Nothing is
 * cached, so each get() calls it again.
 */
public final class ProvideApiServiceFactory implements Factory<WebSocketService> {
  private final ApplicationModule module;

  public ProvideApiServiceFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public WebSocketService get() {
    return provideInstance(module);
  }

  public static WebSocketService provideInstance(ApplicationModule module) {
    return proxyProvideApiService(module);
  }

  public static ProvideApiServiceFactory create(ApplicationModule module) {
    return new ProvideApiServiceFactory(module);
  }

  /** Proxies {@link ApplicationModule#provideWebSocketService()}. */
  public static WebSocketService proxyProvideApiService(ApplicationModule instance) {
    // Throws NullPointerException with the message below if the module returns null.
    return Preconditions.checkNotNull(
        instance.provideWebSocketService(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
