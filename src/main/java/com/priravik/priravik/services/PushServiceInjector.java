package com.priravik.priravik.services;

import com.priravik.priravik.api.PriravikApi;
import com.priravik.priravik.data.ILocalDataSource;
import com.priravik.priravik.domain.interactor.SettingsInteractor;
import com.priravik.priravik.job.JobManager;
import com.priravik.priravik.utils.NotificationCenter;
import com.priravik.priravik.prefs2.Prefs;

/**
 * Sets each PushService field directly. Parameter names follow the fields rather than the types:
 * sessionStore takes a JobManager, locationSource a NotificationCenter, orderRepository an
 * ILocalDataSource, tariffProvider a SettingsInteractor.
 */
public final class PushServiceInjector {
  public static void injectSessionStore(PushService target, JobManager sessionStore) {
    target.sessionStore = (sessionStore);
  }

  public static void injectLocationSource(PushService target, NotificationCenter locationSource) {
    target.locationSource = (locationSource);
  }

  public static void injectOrderRepository(PushService target, ILocalDataSource orderRepository) {
    target.orderRepository = (orderRepository);
  }

  public static void injectApiService(PushService target, PriravikApi apiService) {
    target.apiService = (apiService);
  }

  public static void injectPreferences(PushService target, Prefs preferences) {
    target.preferences = (preferences);
  }

  public static void injectTariffProvider(PushService target, SettingsInteractor tariffProvider) {
    target.tariffProvider = (tariffProvider);
  }
}
