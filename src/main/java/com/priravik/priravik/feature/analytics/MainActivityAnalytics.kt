/*
 * Declares the main screen's analytics callbacks for tabs and menu, city choice and suggestion,
 * login data, dialogs and closing. Many take a City that may be null. The four dialog callbacks
 * share a listener id that tells the dialogs apart.
 */
package com.priravik.priravik.feature.analytics

import android.content.Context
import com.priravik.priravik.struct.City
import com.priravik.priravik.struct.LinkItem
import com.priravik.priravik.struct.LoginResponse

interface MainActivityAnalytics {
    fun trackOpen()
    fun trackUser(context: Context, city: City?)
    fun trackTabOpen(tabId: Int)
    fun trackTabSelected(tabId: Int)
    fun trackAuthData(loginResponse: LoginResponse?)
    fun trackAppClose()
    fun trackExitDialogShown()
    fun trackCitiesOpen()
    fun trackCitySuggest(currentCity: City?, city: City, fromPoint: Boolean)
    fun trackProfileClick()
    fun trackMenuItemClick(id: Int)
    fun trackCustomUrlClick(item: LinkItem)
    fun trackAuthClick(screen: String)
    fun trackDialogPositive(city: City?, listenerId: Int)
    fun trackExitConfirmed()
    fun trackDialogNegative(city: City?, listenerId: Int)
    fun trackDialogNeutral(city: City?, listenerId: Int)
    fun trackDialogCancel(city: City?, listenerId: Int)
}
