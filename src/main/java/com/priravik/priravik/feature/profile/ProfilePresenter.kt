package com.priravik.priravik.feature.profile

import com.priravik.priravik.data.ProfileUserData

interface ProfilePresenter {

    fun loadProfile()

    /** Sends the profile to the server and, once saved, into the login answer. */
    fun saveProfile(profile: ProfileUserData)
}
