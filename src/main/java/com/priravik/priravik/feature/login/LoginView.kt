package com.priravik.priravik.feature.login

import com.priravik.priravik.feature.presenter.BaseView
import com.priravik.priravik.struct.SendCodeType

/** The phone sign-in: the code is sent to the phone, then the phone and the code sign in. */
interface LoginView : BaseView {

    fun showCodeTypes(types: List<SendCodeType>)

    fun onCodeSent()

    fun onLogin()

    /** The server's message for a refused request, null when it did not answer. */
    fun onLoginError(message: String?)
}
