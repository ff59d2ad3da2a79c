/*
 * Contract for the menu presenter: it refreshes the shown user data or reads the cached login.
 */
package com.priravik.priravik.feature.main.menu

import com.priravik.priravik.struct.LoginResponse

interface MenuPresenter {
    fun updateUserInfo()
    fun getUserInfo(): LoginResponse?
}
