/*
 * Supplies the WebSocketService from ApplicationModule.provideWebSocketService(). get() runs
 * through provideInstance to proxyProvideWebSocketService, which makes that call. Nothing is
 * stored, so each get() calls the module again.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.api.WebSocketService;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideWebSocketServiceFactory implements Factory<WebSocketService> {
  private final ApplicationModule module;

  public ProvideWebSocketServiceFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public WebSocketService get() {
    return provideInstance(module);
  }

  public static WebSocketService provideInstance(ApplicationModule module) {
    return proxyProvideWebSocketService(module);
  }

  public static ProvideWebSocketServiceFactory create(ApplicationModule module) {
    return new ProvideWebSocketServiceFactory(module);
  }

  /** Proxies {@link ApplicationModule#provideWebSocketService()}. */
  public static WebSocketService proxyProvideWebSocketService(ApplicationModule instance) {
    // A null WebSocketService throws NullPointerException with this message rather than being
    // returned.
    return Preconditions.checkNotNull(
        instance.provideWebSocketService(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
