package com.priravik.priravik.exceptions

import com.priravik.priravik.struct.LoginResponse

/** The server answered a sign-in but did not sign the user in. */
class AuthException(val loginResponse: LoginResponse?) : Exception(loginResponse?.message)
