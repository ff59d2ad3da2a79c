/*
 * Supplies the menu screen's user data. updateUserInfo reads the interactor's auth data inside a
 * coroutine and pushes it to the view. getUserInfo reads the login response straight from the
 * memory cache, with no coroutine.
 */
package com.priravik.priravik.feature.main.menu

import com.priravik.priravik.cache.memory.MemoryCache
import com.priravik.priravik.domain.interactor.AuthInteractor
import com.priravik.priravik.feature.presenter.Presenter
import com.priravik.priravik.struct.LoginResponse
import kotlinx.coroutines.launch
import org.jetbrains.anko.coroutines.experimental.asReference

class MenuPresenterImpl(
    val authInteractor: AuthInteractor,
    val memoryCache: MemoryCache,
    menuView: MenuView
): Presenter<MenuView>(menuView.asReference(), menuView), MenuPresenter {

    override fun updateUserInfo() {
        launch {
            val userInfo = authInteractor.authData
            // When authData is null the view is not called, so it keeps what it last showed.
            userInfo?.let {
                view().updateView(it)
            }
        }
    }

    override fun getUserInfo(): LoginResponse? {
        // Reads under the key "LOGIN", a separate source from the interactor that updateUserInfo
        // uses.
        return memoryCache.get<LoginResponse?>("LOGIN")
    }

}
