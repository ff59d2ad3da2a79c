package com.priravik.priravik.feature.main.menu

import com.priravik.priravik.feature.main.MainCallbacks
import com.priravik.priravik.struct.LinkItem

/** What the Menu tab asks of its activity. */
interface MenuCallbacks : MainCallbacks {

    fun profileClick()

    /** id: the menu item's view id (promocode, non_cash, preferences, feedback, about, share, exit). */
    fun menuItemClick(id: Int)

    fun customUrlClick(item: LinkItem)
}
