package ru.priravik.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * Device identity and the mobile network it is on.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * The phone's id where the phone-state permission gives it, else the device's Android id;
     * "" when neither is known.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId(Context context) {
        String id = null;
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            if (telephony != null) id = telephony.getDeviceId();
        } catch (SecurityException | UnsupportedOperationException ignored) {
            // no phone-state permission, or no telephony on this device
        }
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id != null ? id : "";
    }

    /** Mobile country code of the current network (else of the SIM), "" when unknown. */
    public static String getMcc(Context context) {
        String operator = getOperator(context);
        return operator.length() >= 3 ? operator.substring(0, 3) : "";
    }

    /** Mobile network code of the current network (else of the SIM), "" when unknown. */
    public static String getMnc(Context context) {
        String operator = getOperator(context);
        return operator.length() > 3 ? operator.substring(3) : "";
    }

    // "MCC" + "MNC" digits, e.g. "25001"
    private static String getOperator(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony == null) return "";
        String operator = telephony.getNetworkOperator();
        if (TextUtils.isEmpty(operator)) operator = telephony.getSimOperator();
        return operator != null ? operator : "";
    }
}
