/*
 * Supplies a tariffs presenter for any BaseTariffsActivity, exposing that activity as its
 * TariffsView.
 */
package com.priravik.priravik.di.modules

import com.priravik.priravik.data.AuthDataRepository
import com.priravik.priravik.feature.tariffs.TariffsPresenter
import com.priravik.priravik.feature.tariffs.TariffsPresenterImpl
import com.priravik.priravik.feature.tariffs.TariffsView
import com.priravik.priravik.ui.activities.BaseTariffsActivity
import dagger.Module
import dagger.Provides

@Module
class TariffsActivityModule(
    private val tariffsView: BaseTariffsActivity
) {
    @Provides
    fun provideTariffsView(): TariffsView = tariffsView

    /**
     * Unlike the other presenters in these modules, this one reads from AuthDataRepository
     * directly instead of through an interactor, so that repository must be bound in the graph.
     */
    @Provides
    fun provideTariffsPresenter(
        authDataRepository: AuthDataRepository,
        view: TariffsView
    ): TariffsPresenter = TariffsPresenterImpl(authDataRepository, view)
}
