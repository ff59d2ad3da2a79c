/*
 * Supplies a TicketTypesView from TicketTypesModule.provideTicketTypesView, asking the module
 * again on each get() with no providers and no caching.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.feature.tickettypes.TicketTypesView;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TicketTypesViewFactory implements Factory<TicketTypesView> {
  private final TicketTypesModule module;

  public TicketTypesViewFactory(TicketTypesModule module) {
    this.module = module;
  }

  @Override
  public TicketTypesView get() {
    return get(module);
  }

  public static TicketTypesView get(TicketTypesModule instance) {
    return provideTicketTypesView(instance);
  }

  public static TicketTypesViewFactory create(TicketTypesModule module) {
    return new TicketTypesViewFactory(module);
  }

  public static TicketTypesView provideTicketTypesView(TicketTypesModule instance) {
    // Returns the module's view unchanged when it is non-null. A null view throws a
    // NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.provideTicketTypesView(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
