package com.priravik.priravik.api.hosts

/**
 * Finds the backend among the saved and built-in hosts and keeps the one found.
 */
interface HostManager {

    /** The base of the API calls: the host found, ending with "Services/Public.svc/". */
    suspend fun getActualHost(): String

    /** Forgets the host found, so the next getActualHost pings again. */
    fun resetActualHost()

    /** Saves the hosts that are valid URLs in place of the saved ones. */
    fun processHosts(hosts: Set<String>)
}
