package com.priravik.priravik.feature.main.address

/** The meet points of an address, as the server suggests them. */
interface AddressInteractor {

    fun clearCachedMeetPoints()

    fun getCachedMeetPoints(addressId: Int?, streetId: Int?, house: String?): List<String>?

    suspend fun getMeetPoints(addressId: Int?, streetId: Int?, house: String?): List<String>?
}
