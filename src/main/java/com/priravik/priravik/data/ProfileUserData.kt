package com.priravik.priravik.data

import com.priravik.priravik.struct.LoginResponse

/**
 * The editable profile fields, read from the login response and sent back by Api.saveProfile.
 */
class ProfileUserData(loginResponse: LoginResponse) {
    var name: String? = loginResponse.name
    var surname: String? = loginResponse.surname
    var patronymic: String? = loginResponse.patronymic
    var birthday: String? = loginResponse.birthday
    var email: String? = loginResponse.email
}
