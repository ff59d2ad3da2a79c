/*
 * Exposes a MenuFragment as its MenuView and builds the menu presenter from the auth interactor
 * and the memory cache bound elsewhere in the graph.
 */
package com.priravik.priravik.di.modules

import com.priravik.priravik.cache.memory.MemoryCache
import com.priravik.priravik.domain.interactor.AuthInteractor
import com.priravik.priravik.feature.main.menu.MenuFragment
import com.priravik.priravik.feature.main.menu.MenuPresenter
import com.priravik.priravik.feature.main.menu.MenuPresenterImpl
import com.priravik.priravik.feature.main.menu.MenuView
import dagger.Module
import dagger.Provides

@Module
class MenuFragmentModule(private val menuFragment: MenuFragment) {

    @Provides
    fun provideMenuView(): MenuView = menuFragment

    /**
     * The view comes from provideMenuView, so the presenter reports back to the same fragment.
     * Because the method has no scope, each request builds a new presenter.
     */
    @Provides
    fun provideMenuPresenter(
        authInteractor: AuthInteractor,
        memoryCache: MemoryCache,
        view: MenuView
    ): MenuPresenter = MenuPresenterImpl(authInteractor, memoryCache, view)

}
