package com.priravik.priravik.domain.interactor

import com.google.gson.Gson
import com.priravik.priravik.api.Api
import com.priravik.priravik.prefs2.Prefs
import com.priravik.priravik.struct.settings.Settings

/** The SettingsInteractor: the server's settings, the last ones kept in the preferences. */
class SettingsInteractorImpl(private val api: Api, private val prefs: Prefs) : SettingsInteractor {

    private val gson = Gson()

    override suspend fun getSettings(): Settings? {
        api.settings()?.let { prefs.settings = gson.toJson(it) }
        return prefs.settings?.let { gson.fromJson(it, Settings::class.java) }
    }
}
