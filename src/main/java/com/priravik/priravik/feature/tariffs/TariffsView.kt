/*
 * Callback through which the tariffs view receives loaded tariff categories.
 */
package com.priravik.priravik.feature.tariffs

import com.priravik.priravik.feature.presenter.BaseView
import com.priravik.priravik.struct.TariffCategory

interface TariffsView: BaseView {

    fun onTariffs(tariffs: MutableList<TariffCategory>?)


}
