package com.priravik.priravik.domain.interactor

import com.priravik.priravik.struct.settings.Settings

/** The server's settings (tariffs, reasons...), kept on the device for when the server is out of reach. */
interface SettingsInteractor {

    suspend fun getSettings(): Settings?
}
