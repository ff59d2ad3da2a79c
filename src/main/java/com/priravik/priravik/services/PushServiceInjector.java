/*
 * Static setters each write one PushService dependency straight into its field, so those fields
 * must be reachable from this package. The setters touch separate fields and read nothing, so
 * their call order does not matter. Calling one again replaces the earlier value, and none checks
 * for null.
 */
package com.priravik.priravik.services;

import com.priravik.priravik.api.PriravikApi;
import com.priravik.priravik.data.ILocalDataSource;
import com.priravik.priravik.domain.interactor.SettingsInteractor;
import com.priravik.priravik.job.JobManager;
import com.priravik.priravik.utils.NotificationCenter;
import com.priravik.priravik.prefs2.Prefs;

/**
 * Sets each PushService field directly.
 */
public final class PushServiceInjector {
  public static void injectJobManager(PushService target, JobManager jobManager) {
    target.jobManager = jobManager;
  }

  public static void injectNotificationCenter(PushService target, NotificationCenter notificationCenter) {
    target.notificationCenter = notificationCenter;
  }

  public static void injectMessageRepository(PushService target, ILocalDataSource messageRepository) {
    target.messageRepository = messageRepository;
  }

  public static void injectApiService(PushService target, PriravikApi apiService) {
    target.apiService = apiService;
  }

  public static void injectPreferences(PushService target, Prefs preferences) {
    target.preferences = preferences;
  }

  public static void injectSettingsInteractor(PushService target, SettingsInteractor settingsInteractor) {
    target.settingsInteractor = settingsInteractor;
  }
}
