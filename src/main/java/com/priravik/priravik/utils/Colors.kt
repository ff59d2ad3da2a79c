package com.priravik.priravik.utils

import android.content.Context
import android.util.TypedValue
import androidx.annotation.AttrRes

/** The colour the theme gives the attribute. */
fun Context.getColorFromAttr(@AttrRes attr: Int): Int {
    val typedValue = TypedValue()
    theme.resolveAttribute(attr, typedValue, true)
    return typedValue.data
}
