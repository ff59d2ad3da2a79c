/*
 * Dagger module for the profile screen. It keeps the ProfileView passed to its constructor and
 * hands it out, along with a ProfileRepository and a ProfilePresenter built from graph
 * dependencies. The presenter takes the repository, an AuthInteractor and that view.
 */
package com.priravik.priravik.di.modules

import com.priravik.priravik.data.AuthDataRepository
import com.priravik.priravik.data.ProfileRepository
import com.priravik.priravik.data.ProfileRepositoryImpl
import com.priravik.priravik.domain.interactor.AuthInteractor
import com.priravik.priravik.domain.interactor.OrderInteractor
import com.priravik.priravik.feature.profile.ProfilePresenter
import com.priravik.priravik.feature.profile.ProfilePresenterImpl
import com.priravik.priravik.feature.profile.ProfileView
import dagger.Module
import dagger.Provides

/** The profile screen's module (ProfileActivityComponent). */
@Module
class ProfileActivityModule(private val profileView: ProfileView) {

    /**
     * Each call wraps the given AuthDataRepository in a new ProfileRepositoryImpl, and no scope
     * annotation here keeps one.
     */
    @Provides
    fun provideProfileRepository(authDataRepository: AuthDataRepository): ProfileRepository =
        ProfileRepositoryImpl(authDataRepository)

    /**
     * Returns the constructor's view each time, so every consumer of ProfileView shares that one
     * instance.
     */
    @Provides
    fun provideProfileView(): ProfileView = profileView

    /** The order is offered by the factory; the profile needs nothing of it. */
    @Provides
    fun provideProfilePresenter(profileRepository: ProfileRepository,
                                authInteractor: AuthInteractor,
                                orderInteractor: OrderInteractor,
                                view: ProfileView): ProfilePresenter =
        ProfilePresenterImpl(profileRepository, authInteractor, view)
}
