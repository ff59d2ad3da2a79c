/*
 * Turns each main screen callback into one IAnalytics event, except that trackAuthData sends
 * nothing for a null response. Parameters are built with EventParams.fillParams over a
 * LinkedHashMap, so a null value such as a missing city name is left out and the rest keep their
 * order. The four dialog callbacks share trackDialog and differ only in the button word. idName
 * turns tab and menu ids into names. The class holds no state.
 */
package com.priravik.priravik.feature.analytics

import android.content.Context
import com.idrive.android.R
import com.priravik.priravik.feature.analytics.core.EventParams
import com.priravik.priravik.feature.analytics.core.IAnalytics
import com.priravik.priravik.struct.City
import com.priravik.priravik.struct.LinkItem
import com.priravik.priravik.struct.LoginResponse

class MainActivityAnalyticsImpl constructor(
    private val analytics: IAnalytics
) : MainActivityAnalytics {

    override fun trackOpen() {
        analytics.trackEvent("pMainOpen")
    }

    /** USER_INFO entries become user properties in Firebase. */
    override fun trackUser(context: Context, city: City?) {
        // lang is the language code of the resources' configuration locale, for example "en". A
        // null city leaves city out, so only lang is sent.
        analytics.trackEvent("USER_INFO", EventParams.fillParams(
            LinkedHashMap(),
            "city" to city?.name,
            "lang" to context.resources.configuration.locale.language
        ))
    }

    /** A tab the app opens by itself. */
    override fun trackTabOpen(tabId: Int) {
        analytics.trackEvent("pTab", "name", idName(tabId))
    }

    /** A tab the user picks in the bottom bar. */
    override fun trackTabSelected(tabId: Int) {
        analytics.trackEvent("bTab", "name", idName(tabId))
    }

    /** The "user" entry of USER_INFO is the user id in Flurry. */
    override fun trackAuthData(loginResponse: LoginResponse?) {
        if (loginResponse == null) return
        // A response with no user or no user id leaves user out. authorized goes out as "1" or
        // "0", so a signed-in user 42 gives user=42 and authorized=1.
        analytics.trackEvent("USER_INFO", EventParams.fillParams(
            LinkedHashMap(),
            "user" to loginResponse.user?.id?.toString(),
            "authorized" to (if (loginResponse.authorized) "1" else "0")
        ))
    }

    override fun trackAppClose() {
        analytics.trackEvent("bAppClose")
    }

    override fun trackExitDialogShown() {
        analytics.trackEvent("sExitDialog")
    }

    override fun trackCitiesOpen() {
        analytics.trackEvent("sCitiesOpen")
    }

    override fun trackCitySuggest(currentCity: City?, city: City, fromPoint: Boolean) {
        // With no current city, from is left out; a suggestion of Oslo made from a point gives
        // name=Oslo and point=1.
        analytics.trackEvent("sCitySuggest", EventParams.fillParams(
            LinkedHashMap(),
            "from" to currentCity?.name,
            "name" to city.name,
            "point" to (if (fromPoint) "1" else "0")
        ))
    }

    override fun trackProfileClick() {
        analytics.trackEvent("bProfile")
    }

    override fun trackMenuItemClick(id: Int) {
        analytics.trackEvent("bMenu", "name", idName(id))
    }

    override fun trackCustomUrlClick(item: LinkItem) {
        analytics.trackEvent("bCustomLink")
    }

    override fun trackAuthClick(screen: String) {
        analytics.trackEvent("bAuth", "name", screen)
    }

    override fun trackDialogPositive(city: City?, listenerId: Int) {
        trackDialog("yes", city, listenerId)
    }

    override fun trackExitConfirmed() {
        analytics.trackEvent("bExitConfirm")
    }

    override fun trackDialogNegative(city: City?, listenerId: Int) {
        trackDialog("no", city, listenerId)
    }

    override fun trackDialogNeutral(city: City?, listenerId: Int) {
        trackDialog("other", city, listenerId)
    }

    override fun trackDialogCancel(city: City?, listenerId: Int) {
        trackDialog("cancel", city, listenerId)
    }

    // "dialog" is the listener id: -13 for the exit question, -10 for the city suggestion.
    private fun trackDialog(button: String, city: City?, listenerId: Int) {
        // bDialog carries dialog, button and city in that order; trackDialogNegative(null, -13)
        // sends dialog=-13 and button=no, with no city.
        analytics.trackEvent("bDialog", EventParams.fillParams(
            LinkedHashMap(),
            "dialog" to listenerId.toString(),
            "button" to button,
            "city" to city?.name
        ))
    }

    // The name of a tab or menu item id, the number itself for any other id.
    private fun idName(id: Int): String = when (id) {
        // Tab and menu ids share this one lookup, so tabs and menu items are named the same way:
        // idName(R.id.navigation_trips) gives "trips", and an unknown id 7 gives "7".
        R.id.navigation_order -> "order"
        R.id.navigation_trips -> "trips"
        R.id.navigation_favorites -> "favorites"
        R.id.navigation_menu -> "menu"
        R.id.promocode -> "promocode"
        R.id.non_cash -> "non_cash"
        R.id.preferences -> "preferences"
        R.id.feedback -> "feedback"
        R.id.about -> "about"
        R.id.share -> "share"
        R.id.exit -> "exit"
        else -> id.toString()
    }
}
