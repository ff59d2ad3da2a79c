/*
 * Serves favorites as templates by passing each read and write straight to the local data source,
 * adding no caching, filtering or checks of its own.
 */
package com.priravik.priravik.data

import com.priravik.priravik.struct.Template

class FavoritesRepositoryImpl(private val localDataSource: ILocalDataSource) : FavoritesRepository {

    override fun getFavorite(favoriteId: Int): Template? {
        return localDataSource.getTemplate(favoriteId)
    }

    override fun getFavorites(): List<Template> {
        return localDataSource.getTemplates()
    }

    override fun saveFavorites(favorites: List<Template>) {
        localDataSource.saveTemplates(favorites)
    }
}
