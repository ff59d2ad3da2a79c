/*
 * Turns each favorites callback into one IAnalytics event. Only the add-type, edit and item events
 * carry a parameter, and it is always named type.
 */
package com.priravik.priravik.feature.analytics

import com.priravik.priravik.feature.analytics.core.IAnalytics

/** "type" is the favorite's type: 0 for a trip, 1 or 2 for an address. */
class FavoritesAnalyticsImpl constructor(
    private val analytics: IAnalytics
) : FavoritesAnalytics {

    override fun trackAddButtonExpanded() {
        analytics.trackEvent("bFavoriteAdd")
    }

    override fun trackAddActionSelected(isAddress: Boolean) {
        // The add choice sends words: true gives type=address and false gives type=trip, whereas
        // edit and item clicks send the number.
        analytics.trackEvent("bFavoriteAddType", "type", if (isAddress) "address" else "trip")
    }

    override fun trackEditClick(type: Int) {
        // Type 2 goes out as the string "2".
        analytics.trackEvent("bFavoriteEdit", "type", type.toString())
    }

    override fun trackItemClick(type: Int) {
        analytics.trackEvent("cFavorite", "type", type.toString())
    }

    override fun trackShortcutCreated() {
        analytics.trackEvent("sShortcutCreated")
    }

    override fun trackClearClick() {
        analytics.trackEvent("bClearHistory")
    }

    override fun trackClearConfirmed() {
        analytics.trackEvent("bClearHistoryYes")
    }
}
