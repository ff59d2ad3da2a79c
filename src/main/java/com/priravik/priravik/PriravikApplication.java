/*
 * Sets up process-wide state when the app starts and hands it out through static getters. onCreate
 * does four things in order: it stores the running instance, builds the Dagger component from the
 * application, analytics and network modules, installs the default EventBus with the generated
 * subscriber index, and loads the fonts. The static getters read fields that onCreate fills, so
 * they give results only after it has run.
 */
package com.priravik.priravik;

import android.app.Application;
import android.content.Context;
import android.location.Location;

import com.priravik.priravik.di.components.AppComponent;
import com.priravik.priravik.di.components.DaggerAppComponent;
import com.priravik.priravik.di.modules.AnalyticsModule;
import com.priravik.priravik.di.modules.ApplicationModule;
import com.priravik.priravik.di.modules.NetworkModule;
import com.priravik.priravik.subscriberindex.SubscriberIndex;
import com.priravik.priravik.ui.typeface.TypefaceHelper;

import org.greenrobot.eventbus.EventBus;

public class PriravikApplication extends Application {

    private static PriravikApplication instance;
    private static Location location;
    private static AppComponent appComponent;

    private String deviceId;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appComponent = DaggerAppComponent.builder()
                .applicationModule(new ApplicationModule(this))
                .analyticsModule(new AnalyticsModule(this))
                .networkModule(new NetworkModule())
                .build();
        // installDefaultEventBus works only while no default bus exists yet, and EventBus throws
        // otherwise, so this must run before any EventBus.getDefault() call.
        EventBus.builder().addIndex(new SubscriberIndex()).installDefaultEventBus();
        TypefaceHelper.loadFonts(this);
    }

    public static PriravikApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    public static AppComponent getAppComponent() {
        return appComponent;
    }

    public static AppComponent appComponent() {
        return appComponent;
    }

    public static void setLastLocation(Location lastLocation) {
        location = lastLocation;
    }

    /**
     * Writes the same field as setLastLocation.
     */
    public static void setLocation(Location newLocation) {
        location = newLocation;
    }

    /**
     * Density is the number of pixels per density-independent pixel: at 2.0 a 10dp view is 20
     * pixels wide.
     */
    public static float getScaleFactor() {
        return instance.getResources().getDisplayMetrics().density;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
