/*
 * Loads the profile from the repository and saves edits through the auth interactor, reporting
 * each outcome to the view from a coroutine.
 */
package com.priravik.priravik.feature.profile

import com.priravik.priravik.data.ProfileRepository
import com.priravik.priravik.data.ProfileUserData
import com.priravik.priravik.domain.interactor.AuthInteractor
import com.priravik.priravik.feature.presenter.Presenter
import kotlinx.coroutines.launch
import org.jetbrains.anko.coroutines.experimental.asReference

class ProfilePresenterImpl(
    private val profileRepository: ProfileRepository,
    private val authInteractor: AuthInteractor,
    view: ProfileView
) : Presenter<ProfileView>(view.asReference(), view), ProfilePresenter {

    /** Only a signed-in user has a profile. */
    override fun loadProfile() {
        launch {
            profileRepository.resetProfile()
            // An unauthorized user gets onError with no exception.
            if (profileRepository.isUserAuthorized())
                view().showProfile(profileRepository.getPhone(), profileRepository.getProfile())
            else view().onError()
        }
    }

    override fun saveProfile(profile: ProfileUserData) {
        launch {
            val response = authInteractor.saveProfile(profile)
            // A null response and success false both go to onError; only a confirmed save updates
            // the repository before the view is told.
            if (response?.success == true) {
                profileRepository.setProfile(profile)
                view().onProfileSaved(response.message)
            } else view().onError()
        }
    }
}
