/*
 * Runs the phone sign-in for a LoginView. Code types and code sending go straight to Api. Login
 * goes through AuthInteractor and then reads the answer it leaves in authData. Each request runs
 * in the view's scope and reports back through the view.
 */
package com.priravik.priravik.feature.login

import com.priravik.priravik.api.Api
import com.priravik.priravik.domain.interactor.AuthInteractor
import com.priravik.priravik.feature.presenter.Presenter
import com.priravik.priravik.struct.User
import kotlinx.coroutines.launch
import org.jetbrains.anko.coroutines.experimental.asReference

class LoginPresenterImpl(
    private val api: Api,
    private val authInteractor: AuthInteractor,
    view: LoginView
) : Presenter<LoginView>(view.asReference(), view), LoginPresenter {

    override fun loadCodeTypes() {
        // A null list of types leaves the view as it is.
        launch { api.getSendCodeTypes()?.let { view().showCodeTypes(it) } }
    }

    override fun sendCode(phone: String, type: String?, isDefault: Boolean) {
        launch {
            val response = api.sendCode(phone, type, isDefault)
            // A null response is treated as an error with no message.
            if (response?.success == true) view().onCodeSent() else view().onLoginError(response?.message)
        }
    }

    /** Signs in through AuthInteractor, so every listener hears the new login answer. */
    override fun login(phone: String, code: String) {
        launch {
            // Compared by identity after the sign-in: if authData is still this same object, no
            // new answer arrived and the view gets onLoginError(null).
            val before = authInteractor.authData
            // join waits for the sign-in to finish; when auth returns no job, authData is read at
            // once.
            authInteractor.auth(User().apply { this.phone = phone; this.code = code }, "login")?.join()
            val response = authInteractor.authData
            when {
                response === before -> view().onLoginError(null)
                response?.authorized == true -> view().onLogin()
                else -> view().onLoginError(response?.message)
            }
        }
    }
}
