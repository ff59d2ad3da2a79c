/*
 * Turns address-search screen actions into analytics events, with string parameters built from
 * RoutePointResponse data. Two flags carry state between calls. mapTracked holds back repeats of
 * the map event until the search field gains focus or an address is confirmed. arrowBack records
 * whether the next onBack followed the home arrow, so onHomeClicked must run before onBack for
 * "arrow" to be reported. Address names are formatted with an empty string and the given city id.
 */
package com.priravik.priravik.feature.analytics

import android.content.pm.PackageManager
import android.text.TextUtils
import com.priravik.priravik.feature.analytics.core.EventParams
import com.priravik.priravik.feature.analytics.core.IAnalytics
import com.priravik.priravik.struct.RoutePointResponse

class AddressSearchActivityAnalyticsImpl constructor(
    private val analytics: IAnalytics
) : AddressSearchActivityAnalytics {

    /**
     * Becomes true after the first map event and stays true until search focus or an address
     * confirmation clears it.
     */
    private var mapTracked = false
    private var arrowBack = false

    override fun onScreenOpened() {
        analytics.trackEvent("pSearchAddressOpen")
    }

    override fun onHomeClicked() {
        arrowBack = true
    }

    /**
     * With forceTrack the event is sent on every call; without it, only the first call since the
     * last reset sends it. Either way mapTracked ends up true.
     */
    override fun onMapUsed(forceTrack: Boolean) {
        if (forceTrack) {
            analytics.trackEvent("bSearchMap")
        } else if (!mapTracked) {
            mapTracked = true
            analytics.trackEvent("bSearchMap")
        }
        mapTracked = true
    }

    override fun onCurrentAddressConfirmed(prevAddress: RoutePointResponse, cityId: Int) {
        // Clearing the flag lets the next non-forced map use send its event again.
        if (mapTracked) {
            mapTracked = false
        }
        // An objectId of exactly 0 marks a point picked by coordinates. Null or any other id
        // sends the formatted address name instead.
        val params = if (prevAddress.objectId != null && prevAddress.objectId == 0) {
            mapOf("coordinates" to "1")
        } else {
            mapOf("name" to prevAddress.formatAddress("", cityId))
        }
        analytics.trackEvent("bAddressMapOk", params)
    }

    override fun onSearchFocusChanged(hasFocus: Boolean) {
        // Gaining focus re-arms the map event; losing focus leaves the flag as it is.
        if (hasFocus) {
            mapTracked = false
        }
    }

    override fun onBack(prevAddress: RoutePointResponse?, cityId: Int, exitScreen: Boolean) {
        // Only an exit with a known previous address is reported. The method is "arrow" if
        // onHomeClicked ran since the last onBack, and "back" otherwise.
        if (prevAddress != null && exitScreen) {
            analytics.trackEvent("bBackSearchWhence", EventParams.fillParams(
                LinkedHashMap(),
                "name" to prevAddress.formatAddress("", cityId),
                "method" to (if (arrowBack) "arrow" else "back")
            ))
        }
        // Reset on every call, whether or not an event was sent, so a home click only affects the
        // onBack that follows it.
        arrowBack = false
    }

    override fun onVoiceSearch() {
        analytics.trackEvent("bSearchSpeak")
    }

    override fun onAddressChosen(address: RoutePointResponse) {
        // For example, a street address with no POI name, an objectId other than 0 and historyId 3
        // sends st "1" and history_address "0". A historyId of 0 or less passes null for
        // history_address.
        analytics.trackEvent(
            "cAddress",
            EventParams.fillParams(
                LinkedHashMap(),
                "st" to getAnalyticsAddressType(address).toString(),
                "history_address" to (if (address.historyId > 0) "0" else null)
            )
        )
    }

    // Numeric address type code sent with the "st" parameter
    private fun getAnalyticsAddressType(address: RoutePointResponse): Int {
        // Order matters: a POI name wins over objectId 0, which wins over the address kind. For
        // example, a named POI with objectId 0 gives 8.
        return when {
            !TextUtils.isEmpty(address.poiName) ->
                8
            address.objectId != null && address.objectId == 0 ->
                9
            else ->
                when (address.getAddressKind()) {
                    RoutePointResponse.AddressKind.Street -> 1
                    RoutePointResponse.AddressKind.FullAddress -> 2
                    RoutePointResponse.AddressKind.RuralPoi -> 3
                    RoutePointResponse.AddressKind.UrbanPoi -> 4
                    RoutePointResponse.AddressKind.RuralZone -> 5
                    RoutePointResponse.AddressKind.City -> 6
                    RoutePointResponse.AddressKind.Village -> 7
                    RoutePointResponse.AddressKind.None -> 0
                    else -> {
                        0
                    }
                }
        }
    }

    override fun onAddressReturned() {
        analytics.trackEvent("sAddressReady")
    }

    override fun onNothingFound(query: String) {
        analytics.trackEvent("sBlankSearch", "name", query)
    }

    override fun onSearchStarted() {
        analytics.trackEvent("cSearchAddress")
    }

    /**
     * Only the first permission and its result are reported. An empty permissions array sends type
     * "?", an empty result "no".
     */
    override fun onLocationPermissionResult(permissions: Array<String>, grantResults: IntArray, screen: String) {
        analytics.trackEvent(
            "bPermission",
            EventParams.fillParams(
                LinkedHashMap(),
                "type" to (if (permissions.isNotEmpty()) permissions[0] else "?"),
                "button" to (if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) "yes" else "no"),
                "name" to screen
            )
        )
    }

    /**
     * Builds the same "bPermission" payload as onLocationPermissionResult, so the two events
     * differ only in the permissions and screen passed in.
     */
    override fun onStoragePermissionResult(permissions: Array<String>, grantResults: IntArray, screen: String) {
        analytics.trackEvent(
            "bPermission", EventParams.fillParams(
                LinkedHashMap(),
                "type" to (if (permissions.isNotEmpty()) permissions[0] else "?"),
                "button" to (if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) "yes" else "no"),
                "name" to screen
            )
        )
    }

}
