package com.priravik.priravik.feature.main

import com.priravik.priravik.feature.presenter.BaseView
import com.priravik.priravik.struct.City

/** The main screen as its presenter drives it. */
interface MainView : BaseView {

    /** The Trips tab's badge. */
    fun showActiveTripsCount(count: Int)

    fun showSelectCityDialog()

    fun showCity(city: City)

    /** Called before the trip details open over the main screen. */
    fun prepareForNavigation() = openTripsTab()

    fun openOrderTab()

    fun openTripsTab()
}
