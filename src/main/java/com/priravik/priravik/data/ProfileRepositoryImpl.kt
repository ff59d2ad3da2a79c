/*
 * Keeps a profile object built from the stored login response, which the single-field setters
 * edit. setProfile instead writes the given fields onto the login response itself. A profile
 * exists only if a login response was present at construction or at the last resetProfile.
 */
package com.priravik.priravik.data

class ProfileRepositoryImpl(private val authDataRepository: AuthDataRepository) : ProfileRepository {

    private var profileUserData: ProfileUserData? = null

    init {
        // Runs before any method can be called, so the profile is built at once if login data
        // already exists.
        resetProfile()
    }

    override fun resetProfile() {
        // With no login response the previous profile, or null, is kept unchanged.
        if (authDataRepository.getLoginResponse() != null) {
            profileUserData = ProfileUserData(authDataRepository.getLoginResponse()!!)
        }
    }

    override fun getProfile(): ProfileUserData {
        // Throws NullPointerException if no login response existed at construction or at any
        // reset.
        return profileUserData!!
    }

    override fun isUserAuthorized(): Boolean {
        return authDataRepository.isLoggedIn
    }

    override fun getPhone(): String? {
        return authDataRepository.getUser().phone
    }

    override fun setName(name: String?) {
        // Here and in the setters below, a null argument is ignored rather than clearing the
        // field, and nothing happens while no profile exists.
        if (name != null) {
            profileUserData?.name = name
        }
    }

    override fun setBirthday(birthday: String?) {
        if (birthday != null) {
            profileUserData?.birthday = birthday
        }
    }

    override fun setPatronymic(patronymic: String?) {
        if (patronymic != null) {
            profileUserData?.patronymic = patronymic
        }
    }

    override fun setEmail(email: String?) {
        if (email != null) {
            profileUserData?.email = email
        }
    }

    override fun setSurname(surname: String?) {
        if (surname != null) {
            profileUserData?.surname = surname
        }
    }

    override fun setProfile(profileUserData: ProfileUserData) {
        // Without a login response nothing is written. The in-memory profile is not rebuilt here;
        // resetProfile does that.
        authDataRepository.getLoginResponse()?.name = profileUserData.name
        authDataRepository.getLoginResponse()?.birthday = profileUserData.birthday
        authDataRepository.getLoginResponse()?.patronymic = profileUserData.patronymic
        authDataRepository.getLoginResponse()?.email = profileUserData.email
        authDataRepository.getLoginResponse()?.surname = profileUserData.surname
    }
}
