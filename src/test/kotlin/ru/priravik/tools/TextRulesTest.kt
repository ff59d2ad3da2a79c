/*
 * Checks two text helpers under Robolectric: StringUtils.join leaves out null and empty parts, and
 * TextFormatter.format turns markup into spans.
 */
package ru.priravik.tools

import android.graphics.Typeface
import android.text.Spanned
import android.text.style.StyleSpan
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TextRulesTest {

    @Test
    fun joinLeavesOutMissingPartsOfAnAddress() {
        assertEquals("Moscow, Tverskaya", StringUtils.join(", ", "Moscow", null, "", "Tverskaya"))
        assertEquals("", StringUtils.join(", ", null, ""))
    }

    @Test
    fun notificationTextKeepsItsMarkupAndLineBreaks() {
        // The <b> tags become one bold StyleSpan over exactly the tagged words, and the newline
        // survives in the plain text.
        val text = TextFormatter.format("<b>White car</b>\narrives in 5 min") as Spanned
        assertEquals("White car\narrives in 5 min", text.toString())
        val bold = text.getSpans(0, text.length, StyleSpan::class.java).single()
        assertEquals(Typeface.BOLD, bold.style)
        assertEquals("White car", text.subSequence(text.getSpanStart(bold), text.getSpanEnd(bold)).toString())
    }
}
