/*
 * Builds the favorite-template presenter for Dagger from a FavoritesRepository, a
 * PaymentsInteractor and the view given to the constructor.
 */
package com.priravik.priravik.di.modules

import com.priravik.priravik.data.FavoritesRepository
import com.priravik.priravik.domain.interactor.PaymentsInteractor
import com.priravik.priravik.feature.template.FavoritePresenter
import com.priravik.priravik.feature.template.FavoritePresenterImpl
import com.priravik.priravik.feature.template.FavoriteView
import dagger.Module
import dagger.Provides

/**
 * Unlike its sibling modules, this constructor takes the FavoriteView interface rather than a
 * concrete activity, so any implementation of that interface can be wired in.
 */
@Module
class FavoriteActivityModule(private val favoriteActivity: FavoriteView) {
    @Provides
    fun provideFavoriteView(): FavoriteView {
        return favoriteActivity
    }

    @Provides
    @PerActivity
    fun provideFavoritePresenter(repository: FavoritesRepository,
                                 paymentsInteractor: PaymentsInteractor,
                                 view: FavoriteView
    ): FavoritePresenter = FavoritePresenterImpl(repository, paymentsInteractor, view)
}
