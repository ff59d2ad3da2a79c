/*
 * Callback through which the menu presenter hands a non-null login response to the screen.
 */
package com.priravik.priravik.feature.main.menu

import com.priravik.priravik.feature.presenter.BaseView
import com.priravik.priravik.struct.LoginResponse

interface MenuView: BaseView {

    fun updateView(loginResponse: LoginResponse)
}
