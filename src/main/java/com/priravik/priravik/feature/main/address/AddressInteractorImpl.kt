/*
 * Fetches meet points from the server API and caches each non-null result, keyed by address id,
 * street id and house, for later reads until cleared.
 */
package com.priravik.priravik.feature.main.address

import com.priravik.priravik.api.Api
import java.util.concurrent.ConcurrentHashMap

/**
 * Реализация [AddressInteractor] с кэшированием точек встречи
 */
class AddressInteractorImpl(private val serverApi: Api) : AddressInteractor {

    private var cachedMeetPoints: MutableMap<AddressDetails, List<String>?> = ConcurrentHashMap()

    override fun clearCachedMeetPoints() {
        cachedMeetPoints.clear()
    }

    override fun getCachedMeetPoints(addressId: Int?, streetId: Int?, house: String?): List<String>? {
        // Returns null if nothing was fetched for this key or the cache was cleared.
        return cachedMeetPoints[AddressDetails(addressId, streetId, house)]
    }

    override suspend fun getMeetPoints(addressId: Int?, streetId: Int?, house: String?): List<String>? {
        return serverApi.meetPoints(addressId, streetId, house).also { meetPoints ->
            // ConcurrentHashMap does not accept null values
            if (meetPoints != null) {
                // A null response keeps any earlier cached list for this key.
                cachedMeetPoints[AddressDetails(addressId, streetId, house)] = meetPoints
            }
        }
    }

}
