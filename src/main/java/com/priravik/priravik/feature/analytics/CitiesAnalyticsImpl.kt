/*
 * Turns each city screen callback into one IAnalytics event with string parameters. Its only
 * state, searchPending, lets the search event go out at most once per instance.
 */
package com.priravik.priravik.feature.analytics

import com.priravik.priravik.feature.analytics.core.EventParams
import com.priravik.priravik.feature.analytics.core.IAnalytics
import com.priravik.priravik.struct.City
import com.priravik.priravik.struct.Country

class CitiesAnalyticsImpl constructor(
    private val analytics: IAnalytics
) : CitiesAnalytics {

    /** Lets "cSearchCity" fire once per instance, on the first non-empty query. */
    private var searchPending = true

    override fun screenShown(cityId: Int) {
        analytics.trackEvent("pCitiesOpen", "city", cityId.toString())
    }

    override fun countrySpinnerClicked() {
        analytics.trackEvent("bCountries")
    }

    override fun countrySelected(country: Country) {
        analytics.trackEvent("cCountry", "name", country.name)
    }

    /** "from" is the city in use when the new one was picked. */
    override fun citySelected(city: City, currentCityId: Int) {
        // fillParams skips null values, so picking a city named Oslo while id 5 is in use sends
        // cCity with name=Oslo and from=5.
        analytics.trackEvent("cCity", EventParams.fillParams(
            LinkedHashMap(),
            "name" to city.name,
            "from" to currentCityId.toString()
        ))
    }

    override fun searchTextChanged(text: String) {
        // Typing "M" sends cSearchCity. Later edits, and new queries after the field is cleared,
        // send nothing, because searchPending is never set back to true.
        if (searchPending && text.isNotEmpty()) {
            searchPending = false
            analytics.trackEvent("cSearchCity")
        }
    }
}
