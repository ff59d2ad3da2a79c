/*
 * Favorite templates: one looked up by id, or the whole list read and replaced.
 */
package com.priravik.priravik.data

import com.priravik.priravik.struct.Template

interface FavoritesRepository {

    fun getFavorite(favoriteId: Int): Template?

    fun getFavorites(): List<Template>

    fun saveFavorites(favorites: List<Template>)
}
