/*
 * Contract for asking a presenter to load tariffs of one category.
 */
package com.priravik.priravik.feature.tariffs

interface TariffsPresenter {

    fun getTariffs(tariffCategory: Int)
}
