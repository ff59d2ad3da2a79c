/*
 * Declares the callbacks through which an address search screen reports its use to analytics; no
 * implementation is given here. Several of them take the address as it was before the change,
 * together with the city id. The permission callbacks take the raw permission and grant arrays
 * along with a screen name.
 */
package com.priravik.priravik.feature.analytics

import com.priravik.priravik.struct.RoutePointResponse

interface AddressSearchActivityAnalytics {
    fun onScreenOpened()
    fun onHomeClicked()
    fun onMapUsed(forceTrack: Boolean)
    fun onCurrentAddressConfirmed(prevAddress: RoutePointResponse, cityId: Int)
    fun onSearchFocusChanged(hasFocus: Boolean)
    fun onBack(prevAddress: RoutePointResponse?, cityId: Int, exitScreen: Boolean)
    fun onVoiceSearch()
    fun onAddressChosen(address: RoutePointResponse)
    fun onAddressReturned()
    fun onNothingFound(query: String)
    fun onSearchStarted()
    fun onLocationPermissionResult(permissions: Array<String>, grantResults: IntArray, screen: String)
    fun onStoragePermissionResult(permissions: Array<String>, grantResults: IntArray, screen: String)
}
