/*
 * Binds a CitiesActivity as CitiesView and builds CitiesPresenterImpl from a CityInteractor
 * supplied by the graph plus that view.
 */
package com.priravik.priravik.di.modules

import com.priravik.priravik.domain.interactor.CityInteractor
import com.priravik.priravik.feature.cities.CitiesActivity
import com.priravik.priravik.feature.cities.CitiesPresenter
import com.priravik.priravik.feature.cities.CitiesPresenterImpl
import com.priravik.priravik.feature.cities.CitiesView
import dagger.Module
import dagger.Provides

@Module
class CitiesActivityModule(private val citiesView: CitiesActivity) {
    @Provides
    fun provideCitiesView(): CitiesView = citiesView

    /**
     * The view parameter comes from provideCitiesView, so the presenter talks back to the exact
     * activity passed to this module.
     */
    @Provides
    @PerActivity
    fun provideCitiesPresenter(interactor: CityInteractor, view: CitiesView) : CitiesPresenter
            = CitiesPresenterImpl(interactor, view)
}
