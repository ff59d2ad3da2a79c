/*
 * Each search restarts just past the previous match, so matches never overlap. For query "aa" in
 * "aaaa", two spans are bolded, 0 to 2 and 2 to 4, not three.
 */
package com.priravik.priravik.utils

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan

/** Shows a text with every match of the query (case ignored) in bold. */
object TextHighlighter {

    @JvmStatic
    fun highlight(text: String?, query: String?): CharSequence {
        // A null text becomes an empty string, so the result is never null; with no query it comes
        // back unstyled.
        val spannable = SpannableString(text ?: "")
        if (query.isNullOrEmpty()) return spannable
        var start = spannable.indexOf(query, ignoreCase = true)
        while (start >= 0) {
            spannable.setSpan(StyleSpan(Typeface.BOLD), start, start + query.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            start = spannable.indexOf(query, start + query.length, ignoreCase = true)
        }
        return spannable
    }
}
