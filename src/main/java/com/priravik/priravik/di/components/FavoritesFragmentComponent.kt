/*
 * Declares one inject method that takes a FavoritesFragment instance to fill in.
 */
package com.priravik.priravik.di.components

import com.priravik.priravik.feature.main.favorites.FavoritesFragment

interface FavoritesFragmentComponent {
    fun inject(favoritesFragment: FavoritesFragment)
}
