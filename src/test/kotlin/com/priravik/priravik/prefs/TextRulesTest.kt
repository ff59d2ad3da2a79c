/*
 * Checks the text rules for phone numbers and city search: phone normalizing and formatting, and
 * Latin-Cyrillic transliteration in both directions.
 */
package com.priravik.priravik.prefs

import org.junit.Assert.assertEquals
import org.junit.Test

class TextRulesTest {

    @Test
    fun otherPhoneIsNormalizedAsTypedAndFormattedToSend() {
        assertEquals("+79991234567", PhoneFormatter.normalizePhone("+7 (999) 123-45-67"))
        // Normalizing drops spaces, brackets and dashes but keeps a leading 8 as typed.
        assertEquals("89991234567", PhoneFormatter.normalizePhone("8 999 123 45 67"))
        // Formatting for sending puts a plus before the digits, and input without digits gives an
        // empty string.
        assertEquals("+79991234567", PhoneFormatter.formatPhone("7 (999) 123-45-67"))
        assertEquals("", PhoneFormatter.formatPhone("+ -"))
    }

    @Test
    fun citySearchIsTransliteratedBothWays() {
        // Multi-letter Latin groups such as "shch", "yo", "kh" and "ch" each map to one Cyrillic
        // letter.
        assertEquals("Щёлково", Translit.lat2cyr("Shchyolkovo"))
        assertEquals("Хабаровск", Translit.lat2cyr("Khabarovsk"))
        assertEquals("Чебоксары", Translit.lat2cyr("Cheboksary"))
        assertEquals("Yaroslavl", Translit.cyr2lat("Ярославль"))
        // Digits and the hyphen pass through unchanged.
        assertEquals("Zhukovskiy-2", Translit.cyr2lat("Жуковский-2"))
    }
}
