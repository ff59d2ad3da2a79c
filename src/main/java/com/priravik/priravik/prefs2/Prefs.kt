/*
 * Wraps the "priravik" SharedPreferences, the file AppConfig also uses. Hosts and settings are
 * delegated properties seeded with the stored values, and getHosts returns an empty set when none
 * is held.
 */
package com.priravik.priravik.prefs2

import android.content.Context
import android.content.SharedPreferences

class Prefs(context: Context) {

    val preferences: SharedPreferences = context.getSharedPreferences("priravik", Context.MODE_PRIVATE)

    private var savedHosts by SetPrefObserver(this, "hosts", preferences.getStringSet("hosts", emptySet()))

    /** The server's last settings, as JSON. */
    var settings by StringPrefObserver(this, "settings", preferences.getString("settings", null))

    fun getHosts(): Collection<String> = savedHosts ?: emptySet()

    fun saveHosts(hosts: Set<String>) {
        savedHosts = hosts
    }
}
