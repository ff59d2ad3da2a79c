/*
 * Wires the favorites list presenter to a FavoritesFragment. The fragment is exposed as
 * FavoritesView, and the presenter provider combines it with favorites, auth and order interactors
 * drawn from the graph.
 */
package com.priravik.priravik.di.modules

import com.priravik.priravik.domain.interactor.AuthInteractor
import com.priravik.priravik.domain.interactor.FavoritesInteractor
import com.priravik.priravik.domain.interactor.OrderInteractor
import com.priravik.priravik.feature.main.favorites.FavoritesFragment
import com.priravik.priravik.feature.main.favorites.FavoritesPresenter
import com.priravik.priravik.feature.main.favorites.FavoritesPresenterImpl
import com.priravik.priravik.feature.main.favorites.FavoritesView
import dagger.Module
import dagger.Provides

@Module
class FavoritesFragmentModule(private val favoritesFragment: FavoritesFragment) {
    @Provides
    fun provideFavoritesView(): FavoritesView {
        // Compiles only because FavoritesFragment implements FavoritesView; the provider is
        // unscoped but returns the same fragment on every call.
        return favoritesFragment
    }

    /**
     * The view argument is resolved through provideFavoritesView, which ties the presenter to the
     * fragment held by this module.
     */
    @Provides
    @PerActivity
    fun provideFavoritesPresenter(favoritesInteractor: FavoritesInteractor,
                                  authInteractor: AuthInteractor,
                                  orderInteractor: OrderInteractor,
                                  view: FavoritesView) : FavoritesPresenter
            = FavoritesPresenterImpl(favoritesInteractor, authInteractor, orderInteractor, view)
}
