/*
 * Provides LoginActivity as LoginView and builds LoginPresenterImpl from the Api, an
 * AuthInteractor and that view, all resolved from the Dagger graph.
 */
package com.priravik.priravik.di.modules

import com.priravik.priravik.api.Api
import com.priravik.priravik.domain.interactor.AuthInteractor
import com.priravik.priravik.feature.login.LoginPresenter
import com.priravik.priravik.feature.login.LoginPresenterImpl
import com.priravik.priravik.feature.login.LoginView
import com.priravik.priravik.ui.activities.LoginActivity
import dagger.Module
import dagger.Provides

@Module
class LoginActivityModule(private val loginView: LoginActivity) {
    @Provides
    fun provideLoginView(): LoginView {
        return loginView
    }

    /**
     * Unlike the other presenters here, this one receives Api directly alongside its interactor;
     * the view argument comes from provideLoginView.
     */
    @Provides
    @PerActivity
    fun provideLoginPresenter(api: Api,
                              authInteractor: AuthInteractor,
                              view: LoginView) : LoginPresenter = LoginPresenterImpl(api, authInteractor, view)
}
