package com.priravik.priravik.di.modules;

import com.priravik.priravik.feature.ticket.TicketView;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies TicketView from TicketActivityModule through provideTicketView, asking the module again
 * on each get().
 */
public final class TicketViewFactory implements Factory<TicketView> {
  private final TicketActivityModule module;

  public TicketViewFactory(TicketActivityModule module) {
    this.module = module;
  }

  @Override
  public TicketView get() {
    return get(module);
  }

  public static TicketView get(TicketActivityModule instance) {
    return provideTicketView(instance);
  }

  public static TicketViewFactory create(TicketActivityModule module) {
    return new TicketViewFactory(module);
  }

  public static TicketView provideTicketView(TicketActivityModule instance) {
    // If provideTicketView returns null, this throws a NullPointerException rather than
    // returning null.
    return Preconditions.checkNotNull(
        instance.provideTicketView(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
