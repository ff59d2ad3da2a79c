/*
 * Resolves cities and countries for the user from the repository's country list, moves the user to
 * another city, and decides when to suggest a city change for an address. The lookups search each
 * country's cities from getCountries by id or by place id. checkAddress falls back to a server
 * lookup by coordinates when no place id matches, then passes any differing city to the auth
 * interactor.
 */
package com.priravik.priravik.domain.interactor

import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.api.Api
import com.priravik.priravik.data.AuthDataRepository
import com.priravik.priravik.struct.City
import com.priravik.priravik.struct.Country
import com.priravik.priravik.struct.RoutePointResponse
import ru.priravik.tools.DeviceUtils

internal class CityInteractorImpl(
    private val authDataRepository: AuthDataRepository,
    private val authInteractor: AuthInteractor,
    private val serverApi: Api
) : CityInteractor {

    override suspend fun getCountries(): List<Country>? {
        return authDataRepository.getCountries()
    }

    override suspend fun getCurrentCity(): City? {
        return findCityById(authDataRepository.getAuthData().user.cityId)
    }

    override suspend fun changeUserLocation(city: City) {
        val user = authInteractor.user
        // Cities are compared by uid, so picking the current city again skips the repository
        // change and the save.
        if (user.city?.uid != city.uid) {
            val newCity = authDataRepository.changeCity(city.id)
            user.apply {
                this.city = newCity
            }
            authDataRepository.saveUser(user)
        }
    }

    override suspend fun checkAddress(address: RoutePointResponse) {
        // A city id of -1 ends the check early, so no suggestion is made.
        if (authDataRepository.getAuthData().user.cityId == -1) {
            return
        }

        val userCityID = authDataRepository.getAuthData().user.cityId
        if (address.cityId != null && address.cityId == userCityID) {
            return
        }

        // The address's cityId is used here as a place id. If it matches no city, the coordinates
        // are sent to the server instead.
        val city: City? = findCityByPlaceId(address.cityId) ?: getCityByCoord(
            address.lat,
            address.lon
        )

        if (city != null && city.id != authDataRepository.getAuthData().user.cityId) {
            authInteractor.suggestChangeCity(city, true)
        }
    }

    override suspend fun getCountryByMCC(mcc: String?): Country? {
        val countries = getCountries() ?: return null

        // The lookup code comes first from mcc, then from the user's non-blank country code, then
        // from the device MCC. It is matched against country names, not codes.
        val countryCode = mcc ?: run {
            val userCountryCode = authDataRepository.getAuthData().user.countryCode
            if (userCountryCode.isNullOrBlank())
                null
            else
                userCountryCode
        } ?: DeviceUtils.getMcc(PriravikApplication.getInstance())
        return countries.find { !it.name.isNullOrEmpty() && it.name == countryCode }
    }

    override suspend fun findCityById(cityId: Int?): City? {
        if (cityId == null || cityId == 0) return null
        val countries = getCountries() ?: return null

        for (country in countries) {
            country.cities.find { cityId == it.id }?.let {
                return it
            }
        }
        return null
    }

    override suspend fun findCityByPlaceId(placeId: Int?): City? {
        if (placeId == null || placeId == 0) return null
        val countries = getCountries() ?: return null

        for (city in countries.flatMap { it.cities.asList() }) {
            if (placeId == city.placeId) {
                return city
            }
        }
        return null
    }

    override suspend fun getCityByCoord(latitude: Double?, longitude: Double?): City? {
        // A zero latitude or longitude counts as missing, so no request is sent.
        return if (latitude != null && latitude != 0.0 && longitude != null && longitude != 0.0) {
            serverApi.getCityByCoord(latitude, longitude)
        } else {
            null
        }
    }
}
