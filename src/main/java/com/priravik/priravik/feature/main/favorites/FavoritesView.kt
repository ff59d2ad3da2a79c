/*
 * Callbacks of the Favorites list: the loaded favorites, a cleared history, and the locking,
 * unlocking and undoing of drag reordering.
 */
package com.priravik.priravik.feature.main.favorites

import com.priravik.priravik.feature.presenter.BaseView
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.struct.Template

interface FavoritesView : BaseView {

    fun onFavorites(favorites: List<Template>)

    fun onClearedHistoryAddresses(response: SuccessMessageResponse)

    fun lockDragAndDrop()

    fun unlockDragAndDrop()

    /** The last drag is undone on the screen. */
    fun cancelLastDrag()
}
