package com.priravik.priravik;

import android.app.Application;
import android.content.Context;
import android.location.Location;

import com.priravik.priravik.di.components.AppComponent;
import com.priravik.priravik.ui.typeface.TypefaceHelper;

public class PriravikApplication extends Application {

    private static PriravikApplication instance;
    private static Location location;
    private static AppComponent appComponent;

    private String deviceId;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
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

    public static void setLocation(Location newLocation) {
        location = newLocation;
    }

    public static float getScaleFactor() {
        return instance.getResources().getDisplayMetrics().density;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
