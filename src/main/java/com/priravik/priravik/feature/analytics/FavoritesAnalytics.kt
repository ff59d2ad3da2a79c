/*
 * Declares the favorites screen's callbacks; edit and item clicks take the favorite's type as an
 * int.
 */
package com.priravik.priravik.feature.analytics

interface FavoritesAnalytics {
    fun trackAddButtonExpanded()
    fun trackAddActionSelected(isAddress: Boolean)
    fun trackEditClick(type: Int)
    fun trackItemClick(type: Int)
    fun trackShortcutCreated()
    fun trackClearClick()
    fun trackClearConfirmed()
}
