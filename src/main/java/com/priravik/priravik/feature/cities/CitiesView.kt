/*
 * Callbacks for a city picker: loading start and end, the countries to list, and switching to that
 * list.
 */
package com.priravik.priravik.feature.cities

import com.priravik.priravik.feature.presenter.BaseView
import com.priravik.priravik.struct.Country

interface CitiesView : BaseView {

    fun startLoading()

    fun hideLoading()

    fun setCountries(countries: MutableList<Country>)

    fun showCountriesList()

    /** Shows the country's cities to pick from. */
    fun selectCountry(country: Country)
}
