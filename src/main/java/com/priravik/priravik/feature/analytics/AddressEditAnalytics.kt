/*
 * Declares three analytics callbacks: one for opening the screen and one for text changes in each
 * of two fields.
 */
package com.priravik.priravik.feature.analytics

interface AddressEditAnalytics {
    fun openScreen()
    fun changeHouseNumber(text: String)
    fun changeMeetPoint(text: String)
}
