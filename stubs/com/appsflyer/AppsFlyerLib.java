// Stand-in for the AppsFlyer SDK 4.x (com.appsflyer.AppsFlyerLib), which no registry serves.
// Sends nothing and attributes nothing: it keeps the registered listener and the activity whose
// deep link it was given, for tests and the start command.
package com.appsflyer;

import android.app.Activity;
import android.content.Context;

public class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public volatile AppsFlyerConversionListener conversionListener;
    public volatile String deepLinkActivity;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void sendDeepLinkData(Activity activity) {
        deepLinkActivity = activity.getClass().getName();
    }

    public void registerConversionListener(Context context, AppsFlyerConversionListener listener) {
        conversionListener = listener;
    }

    public void unregisterConversionListener() {
        conversionListener = null;
    }
}
