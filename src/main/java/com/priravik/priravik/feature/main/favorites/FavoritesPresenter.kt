package com.priravik.priravik.feature.main.favorites

import com.priravik.priravik.struct.Template
import kotlinx.coroutines.Job

interface FavoritesPresenter {

    /** The favorites kept on the device. */
    fun getFavorites(): List<Template>

    /** Loads them from the server after the delay; the view gets onFavorites. */
    fun loadFavorites(delayMs: Long = 0)

    /** Done when the device holds the favorite as the server has it, for the editor to open. */
    fun editFavorite(favoriteId: Int): Job

    /** The server is told of the move; the view's drag is undone when it refuses. */
    fun moveFavorite(templateId: Int, targetTemplateId: Int, items: List<Template>)

    fun clearHistoryAddresses()

    /** Puts the favorite's route, tariff and options into the order. */
    fun selectFavorite(favoriteId: Int)
}
