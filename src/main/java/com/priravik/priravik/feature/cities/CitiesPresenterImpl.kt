/*
 * Loads countries in a coroutine on the view's scope, hands them to the view, then preselects the
 * country holding the current city or shows the list.
 */
package com.priravik.priravik.feature.cities

import com.priravik.priravik.domain.interactor.CityInteractor
import com.priravik.priravik.feature.presenter.Presenter
import com.priravik.priravik.struct.Country
import kotlinx.coroutines.launch
import org.jetbrains.anko.coroutines.experimental.asReference

class CitiesPresenterImpl(
        val cityInteractor: CityInteractor,
        citiesView: CitiesView) : Presenter<CitiesView>(citiesView.asReference(), citiesView), CitiesPresenter {

    override fun showCountries() {
        // Each view() call re-checks the view and cancels this coroutine when it is no longer
        // valid.
        launch {
            view().startLoading()
            val countries = cityInteractor.getCountries()
            if (countries == null) {
                view().hideLoading()
            } else {
                view().setCountries(countries as MutableList<Country>)

                val currentCity = cityInteractor.getCurrentCity()
                if(currentCity == null) {
                    view().showCountriesList()
                } else {
                    // Picks the first country whose cities include the current city's id; with no
                    // match, the full list is shown.
                    countries.find { it.cities.any { city -> city.id == currentCity.id } }?.let { view().selectCountry(it) } ?: view().showCountriesList()
                }
            }
            view().hideLoading()
        }
    }
}
