/*
 * Declares suspend lookups of cities and countries by id, place id, coordinates or MCC, plus
 * changing the user's location, with nullable results.
 */
package com.priravik.priravik.domain.interactor

import com.priravik.priravik.struct.City
import com.priravik.priravik.struct.Country
import com.priravik.priravik.struct.RoutePointResponse

interface CityInteractor {
    suspend fun changeUserLocation(city: City)

    suspend fun checkAddress(address: RoutePointResponse)

    suspend fun findCityById(cityId: Int?) : City?

    suspend fun getCountries(): List<Country>?

    suspend fun findCityByPlaceId(placeId: Int?): City?

    suspend fun getCityByCoord(latitude: Double?, longitude: Double?): City?

    suspend fun getCountryByMCC(mcc: String? = null): Country?

    suspend fun getCurrentCity(): City?
}
