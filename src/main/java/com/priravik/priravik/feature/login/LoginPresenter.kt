package com.priravik.priravik.feature.login

interface LoginPresenter {

    fun loadCodeTypes()

    /** isDefault: the code goes the server's first way. */
    fun sendCode(phone: String, type: String?, isDefault: Boolean)

    fun login(phone: String, code: String)
}
