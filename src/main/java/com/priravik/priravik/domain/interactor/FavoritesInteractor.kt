package com.priravik.priravik.domain.interactor

import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.struct.Template

/** The user's favorites (trip and address templates) on the server and on the device. */
interface FavoritesInteractor {

    /** Moves the favorite to the place of the target one; true when the server took it. */
    suspend fun favoriteSetOrder(favoriteId: Int, targetFavoriteId: Int): Boolean

    suspend fun clearHistoryAddresses(): SuccessMessageResponse?

    /** With force, loaded from the server into the device first. */
    suspend fun getFavorites(force: Boolean): List<Template>

    fun getCachedFavorites(): List<Template>
}
