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
     * Marks that "bSearchMap" was already sent for the current map pick. Calls without forceTrack
     * then skip it until search focus or a confirmed map address clears the flag.
     */
    private var mapPending = false
    /**
     * Set by the toolbar arrow and read by the next backPressed, which reports "arrow" or "back"
     * and then resets it.
     */
    private var arrowBack = false

    override fun openScreen() {
        analytics.trackEvent("pSearchAddressOpen")
    }

    override fun toolbarBackClick() {
        arrowBack = true
    }

    override fun selectAddressOnMap(forceTrack: Boolean) {
        if (forceTrack) {
            analytics.trackEvent("bSearchMap")
        } else if (!mapPending) {
            mapPending = true
            analytics.trackEvent("bSearchMap")
        }
        mapPending = true
    }

    override fun selectAddressOnMapOk(prevAddress: RoutePointResponse, cityId: Int) {
        if (mapPending) {
            mapPending = false
        }
        // An addressId of exactly 0 marks a point picked by coordinates. Null or any other id
        // sends the formatted address name instead.
        val params = if (prevAddress.addressId != null && prevAddress.addressId == 0) {
            mapOf("coordinates" to "1")
        } else {
            mapOf("name" to prevAddress.formatAddress("", cityId))
        }
        analytics.trackEventParams("bAddressMapOk", params)
    }

    override fun searchAddressFocusChange(hasFocus: Boolean) {
        if (hasFocus) {
            mapPending = false
        }
    }

    override fun backPressed(prevAddress: RoutePointResponse?, cityId: Int, exitScreen: Boolean) {
        // Only a real exit with a known previous address is reported. The arrow flag is reset in
        // every case, so it cannot carry over to a later system back.
        if (prevAddress != null && exitScreen) {
            analytics.trackEventParams("bBackSearchWhence", EventParams.fillParams(
                LinkedHashMap(),
                "name" to prevAddress.formatAddress("", cityId),
                "method" to (if (arrowBack) "arrow" else "back")
            ))
        }
        arrowBack = false
    }

    override fun speakSearch() {
        analytics.trackEvent("bSearchSpeak")
    }

    /**
     * history_address is "0" only when historyId is positive. Otherwise null is passed for it.
     */
    override fun trackSelectAddress(address: RoutePointResponse) {
        analytics.trackEventParams(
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
        // Order matters: a POI name wins over addressId 0, which wins over the address kind. For
        // example, a named POI with addressId 0 gives 8.
        return when {
            !TextUtils.isEmpty(address.poiName) ->
                8
            address.addressId != null && address.addressId == 0 ->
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

    override fun selectAddressComplete() {
        analytics.trackEvent("sAddressReady")
    }

    override fun emptySearchResults(query: String) {
        analytics.trackEventParam("sBlankSearch", "name", query)
    }

    override fun searchAddressClick() {
        analytics.trackEvent("cSearchAddress")
    }

    /**
     * Only the first permission and its result are reported. An empty permissions array sends type
     * "?".
     */
    override fun locationPermission(permissions: Array<String>, grantResults: IntArray, screen: String) {
        analytics.trackEventParams(
            "bPermission",
            EventParams.fillParams(
                LinkedHashMap(),
                "type" to (if (permissions.isNotEmpty()) permissions[0] else "?"),
                "button" to (if (grantResults[0] == PackageManager.PERMISSION_GRANTED) "yes" else "no"),
                "name" to screen
            )
        )
    }

    override fun storagePermission(permissions: Array<String>, grantResults: IntArray, screen: String) {
        analytics.trackEventParams(
            "bPermission", EventParams.fillParams(
                LinkedHashMap(),
                "type" to (if (permissions.isNotEmpty()) permissions[0] else "?"),
                "button" to (if (grantResults[0] == PackageManager.PERMISSION_GRANTED) "yes" else "no"),
                "name" to screen
            )
        )
    }

}
