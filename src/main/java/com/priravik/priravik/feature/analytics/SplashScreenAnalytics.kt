/*
 * Declares three callbacks; the permission callback takes one permission, its grant code and a
 * screen name.
 */
package com.priravik.priravik.feature.analytics

interface SplashScreenAnalytics {
    fun onScreenCreated()
    fun onBackPressed()
    fun onPermissionResult(permission: String, grantResult: Int, screen: String)
}
