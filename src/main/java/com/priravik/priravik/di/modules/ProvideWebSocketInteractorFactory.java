package com.priravik.priravik.di.modules;

import com.priravik.priravik.domain.interactor.WebSocketInteractor;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the WebSocketInteractor from ApplicationModule.provideWebSocketInteractor(). Each get()
 * calls that method again.
 */
public final class ProvideWebSocketInteractorFactory implements Factory<WebSocketInteractor> {
  private final ApplicationModule module;

  public ProvideWebSocketInteractorFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public WebSocketInteractor get() {
    return provideInstance(module);
  }

  public static WebSocketInteractor provideInstance(ApplicationModule module) {
    return proxyProvideWebSocketInteractor(module);
  }

  public static ProvideWebSocketInteractorFactory create(ApplicationModule module) {
    return new ProvideWebSocketInteractorFactory(module);
  }

  /** Proxies {@link ApplicationModule#provideWebSocketInteractor()}. */
  public static WebSocketInteractor proxyProvideWebSocketInteractor(ApplicationModule instance) {
    // A null WebSocketInteractor is rejected with NullPointerException and the message below.
    return Preconditions.checkNotNull(
        instance.provideWebSocketInteractor(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
