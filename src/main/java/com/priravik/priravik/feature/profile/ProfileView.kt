/*
 * Receives the loaded profile with its phone, and the outcome of saving it.
 */
package com.priravik.priravik.feature.profile

import com.priravik.priravik.data.ProfileUserData
import com.priravik.priravik.feature.presenter.BaseView

interface ProfileView : BaseView {

    fun showProfile(phone: String?, profile: ProfileUserData)

    fun onProfileSaved(message: String?)
}
