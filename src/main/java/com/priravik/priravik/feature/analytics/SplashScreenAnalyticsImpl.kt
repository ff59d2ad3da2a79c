/*
 * Reports splash screen events. When AppConfig says this is the first open, a one-time first-open
 * event is sent before the screen-open event.
 */
package com.priravik.priravik.feature.analytics

import android.content.pm.PackageManager
import com.priravik.priravik.feature.analytics.core.EventParams
import com.priravik.priravik.feature.analytics.core.IAnalytics
import com.priravik.priravik.prefs.AppConfig

class SplashScreenAnalyticsImpl constructor(
    private val analytics: IAnalytics
) : SplashScreenAnalytics {

    override fun onScreenCreated() {
        if (AppConfig.isFirstOpen()) {
            // The flag is cleared before tracking, so later calls read false and skip the
            // first-open event.
            AppConfig.setFirstOpen(false)
            analytics.trackEvent("first_open_custom")
        }
        analytics.trackEvent("pSplashScreenOpen")
    }

    override fun onBackPressed() {
        analytics.trackEvent("bSplashBack")
    }

    override fun onPermissionResult(permission: String, grantResult: Int, screen: String) {
        // An empty permission name sends nothing. "button" is "yes" only when the result equals
        // PERMISSION_GRANTED.
        if (permission.isNotEmpty()) {
            analytics.trackEvent(
                "bPermission",
                EventParams.fillParams(
                    LinkedHashMap(),
                    "type" to permission,
                    "button" to (if (grantResult == PackageManager.PERMISSION_GRANTED) "yes" else "no"),
                    "name" to screen
                )
            )
        }
    }

}
