/*
 * Declares one inject method that takes a MenuFragment instance to fill in.
 */
package com.priravik.priravik.di.components

import com.priravik.priravik.feature.main.menu.MenuFragment

interface MenuFragmentComponent {
    fun inject(menuFragment: MenuFragment)
}
