/*
 * Declares the city picker's analytics callbacks; citySelected also takes the id of the city in
 * use before the choice.
 */
package com.priravik.priravik.feature.analytics

import com.priravik.priravik.struct.City
import com.priravik.priravik.struct.Country

interface CitiesAnalytics {
    fun screenShown(cityId: Int)
    fun countrySpinnerClicked()
    fun countrySelected(country: Country)
    fun citySelected(city: City, currentCityId: Int)
    fun searchTextChanged(text: String)
}
