/*
 * Serves the favorites to FavoritesView. The cached list is returned directly, the server list
 * arrives through onFavorites, and moving, clearing history and selecting go through
 * FavoritesInteractor and OrderInteractor. For a signed-out user the cached list is empty and the
 * server load is skipped.
 */
package com.priravik.priravik.feature.main.favorites

import com.priravik.priravik.domain.interactor.AuthInteractor
import com.priravik.priravik.domain.interactor.FavoritesInteractor
import com.priravik.priravik.domain.interactor.OrderInteractor
import com.priravik.priravik.feature.presenter.Presenter
import com.priravik.priravik.struct.Template
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.jetbrains.anko.coroutines.experimental.asReference

/** The favorites of the signed-in user; requests run in the view's scope. */
class FavoritesPresenterImpl(
    val favoritesInteractor: FavoritesInteractor,
    val authInteractor: AuthInteractor,
    val orderInteractor: OrderInteractor,
    favoritesView: FavoritesView
) : Presenter<FavoritesView>(favoritesView.asReference(), favoritesView), FavoritesPresenter {

    override fun getFavorites(): List<Template> =
        if (authInteractor.isUserAuthorized) favoritesInteractor.getCachedFavorites() else emptyList()

    override fun loadFavorites(delayMs: Long) {
        launch {
            delay(delayMs)
            // Authorization is checked after the delay, so a sign-out during the wait skips the
            // load.
            if (!authInteractor.isUserAuthorized) return@launch
            val favorites = favoritesInteractor.getFavorites(true)
            view().onFavorites(favorites)
        }
    }

    override fun editFavorite(favoriteId: Int): Job = launch {
        // The whole list is reloaded and the result discarded; callers rely only on the returned
        // Job finishing.
        favoritesInteractor.getFavorites(true)
    }

    override fun moveFavorite(templateId: Int, targetTemplateId: Int, items: List<Template>) {
        launch {
            val moved = favoritesInteractor.favoriteSetOrder(templateId, targetTemplateId)
            val view = view()
            // On refusal the drag is undone before the error shows, so the list matches the
            // server's order.
            if (!moved) {
                view.cancelLastDrag()
                view.onError(null)
            }
            // Runs in both outcomes, so drag and drop is never left locked once the server has
            // answered.
            view.unlockDragAndDrop()
        }
    }

    override fun clearHistoryAddresses() {
        launch {
            val response = favoritesInteractor.clearHistoryAddresses()
            // A null response counts as a failure.
            if (response != null) view().onClearedHistoryAddresses(response) else view().onError(null)
        }
    }

    override fun selectFavorite(favoriteId: Int) = orderInteractor.createOrderFromTemplate(favoriteId)
}
