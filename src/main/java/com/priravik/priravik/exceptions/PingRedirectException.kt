package com.priravik.priravik.exceptions

/**
 * A host answered its ping with a redirect; the message is the Location it points to.
 */
class PingRedirectException(location: String?) : Exception(location)
