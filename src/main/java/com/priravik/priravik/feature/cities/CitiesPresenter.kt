/*
 * Contract for a presenter that loads and displays countries.
 */
package com.priravik.priravik.feature.cities

interface CitiesPresenter {
    fun showCountries()
}
