package com.priravik.priravik.prefs

import com.priravik.priravik.struct.locale.Language
import java.util.Locale

/** The language the app shows: the device's. */
class LanguageManager private constructor() {

    val locale: Locale
        get() = Locale.getDefault()

    /** The ISO 639 code, e.g. "ru". */
    val language: String
        get() = locale.language

    val currentLanguage: Language
        get() = Language(language)

    fun language(): Language = currentLanguage

    companion object {
        private val instance = LanguageManager()

        @JvmStatic
        fun getInstance(): LanguageManager = instance
    }
}
