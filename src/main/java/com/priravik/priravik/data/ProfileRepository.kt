/*
 * Declares the profile contract: reading the current profile and authorization state, editing
 * single fields, and writing a whole profile back.
 */
package com.priravik.priravik.data

interface ProfileRepository {

    fun resetProfile()

    fun getProfile(): ProfileUserData

    fun isUserAuthorized(): Boolean

    fun getPhone(): String?

    fun setName(name: String?)

    fun setBirthday(birthday: String?)

    fun setPatronymic(patronymic: String?)

    fun setEmail(email: String?)

    fun setSurname(surname: String?)

    fun setProfile(profileUserData: ProfileUserData)
}
