package com.priravik.priravik.feature.main.favorites

/** What the Favorites tab asks of its activity. */
interface FavoritesCallbacks {

    fun selectFavorite(favoriteId: Int)

    /** Type 0 is a trip template, 1 and 2 are addresses. */
    fun editFavorite(favoriteId: Int, favoriteType: Int)

    /** idRes: the speed-dial action, fab_add_trip or fab_add_address. */
    fun onAddClick(idRes: Int)
}
