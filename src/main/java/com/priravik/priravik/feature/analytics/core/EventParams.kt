package com.priravik.priravik.feature.analytics.core

object EventParams {

    /** Puts each pair with a value into params and returns params; pairs with a null value are left out. */
    @JvmStatic
    fun fillParams(params: MutableMap<String, String>, vararg pairs: Pair<String, String?>): MutableMap<String, String> {
        for ((key, value) in pairs) {
            if (value != null) params[key] = value
        }
        return params
    }
}
