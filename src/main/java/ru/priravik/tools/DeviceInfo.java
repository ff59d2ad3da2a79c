package ru.priravik.tools;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Request headers that describe the device: its language, model, system version and mobile
 * network, so that a server can answer for the user's place and language.
 */
public final class DeviceInfo {

    private DeviceInfo() {
    }

    public static Map<String, String> getHeaders(Context context) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept-Language", Locale.getDefault().toLanguageTag());
        headers.put("Device-Model", Build.MANUFACTURER + " " + Build.MODEL);
        headers.put("OS-Version", "Android " + Build.VERSION.RELEASE);
        headers.put("MCC", DeviceUtils.getMcc(context));
        headers.put("MNC", DeviceUtils.getMnc(context));
        return headers;
    }
}
