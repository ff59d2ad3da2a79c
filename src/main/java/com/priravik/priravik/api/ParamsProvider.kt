/*
 * Supplies the headers and the settings body that requests need.
 */
package com.priravik.priravik.api

import com.priravik.priravik.struct.request.SettingsBody

interface ParamsProvider {
    fun getHeaders(): MutableMap<String, String>
    fun applicationSettings(): SettingsBody
}
