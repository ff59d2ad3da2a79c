package com.priravik.priravik.prefs

/** The "other phone" of an order: as typed in the field, and as sent. */
object PhoneFormatter {

    /** Digits, after a "+" when the text starts with one; other characters are dropped. */
    @JvmStatic
    fun normalizePhone(phone: String): String {
        val digits = phone.filter { it.isDigit() }
        return if (phone.trimStart().startsWith("+")) "+$digits" else digits
    }

    /** The international form, "+" and the digits, or "" when there are none. */
    @JvmStatic
    fun formatPhone(phone: String): String {
        val digits = phone.filter { it.isDigit() }
        return if (digits.isEmpty()) "" else "+$digits"
    }
}
