package com.priravik.priravik.api.hosts

import okhttp3.Response

/**
 * Calls that go to a host before it is chosen as the backend.
 */
interface CommonApi {

    /** GET of the host's service URL; redirects are not followed, so a 3xx comes back as it is. */
    suspend fun ping(host: String): Response?
}
