package com.priravik.priravik.api

import android.content.Context
import com.priravik.priravik.struct.request.SettingsBody
import ru.priravik.tools.DeviceUtils

/**
 * The parameters sent with every call: the device id, by which the backend knows the signed-in
 * device.
 */
class ParamsProviderImpl(private val context: Context) : ParamsProvider {

    override fun getHeaders(): MutableMap<String, String> =
        mutableMapOf("DeviceId" to DeviceUtils.getDeviceId(context))

    override fun applicationSettings(): SettingsBody = SettingsBody()
}
