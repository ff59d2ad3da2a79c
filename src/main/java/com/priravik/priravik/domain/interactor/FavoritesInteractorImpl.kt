/*
 * Wraps server calls for favorites and history addresses, keeping favorites in a repository cache.
 * getFavorites refreshes that cache from the server only when forced, then reads from the
 * repository either way.
 */
package com.priravik.priravik.domain.interactor

import com.priravik.priravik.api.Api
import com.priravik.priravik.data.FavoritesRepository
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.struct.Template

class FavoritesInteractorImpl(
    val serverApi: Api,
    var favoritesRepository: FavoritesRepository
) : FavoritesInteractor {

    /**
     * Returns false when the response is null or its success flag is not true.
     */
    override suspend fun favoriteSetOrder(favoriteId: Int, targetFavoriteId: Int): Boolean =
        serverApi.favoriteSetOrder(favoriteId, targetFavoriteId)?.success == true

    override suspend fun clearHistoryAddresses(): SuccessMessageResponse? = serverApi.clearHistoryAddresses()

    override suspend fun getFavorites(force: Boolean): List<Template> {
        if (force) {
            // A null server response leaves the existing cache untouched.
            serverApi.getFavorites()?.let { favoritesRepository.saveFavorites(it) }
        }
        return getCachedFavorites()
    }

    override fun getCachedFavorites() = favoritesRepository.getFavorites()

}
