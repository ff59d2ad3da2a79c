/*
 * Serves app-wide settings through static methods from two stores. The last LoginResponse and a
 * cache map live in memory. Every getter on the response checks for null first, so before login or
 * after reload, lists come back null and flags false. One-time flags and user settings go through
 * preferences() to the "priravik" SharedPreferences file, which Prefs also uses. The ordersChanged
 * flag is a read-and-clear signal guarded by the class lock; the other helpers ask system services
 * about process, screen and service state.
 */
package com.priravik.priravik.prefs;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.PowerManager;
import android.os.Process;

import com.crashlytics.android.Crashlytics;
import com.priravik.priravik.PriravikApplication;
import com.priravik.priravik.struct.Carrier;
import com.priravik.priravik.struct.KeyValue;
import com.priravik.priravik.struct.LoginResponse;
import com.priravik.priravik.struct.Tariff;
import com.priravik.priravik.struct.TariffCategory;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.priravik.tools.Logger;

/**
 * The configuration for the static readers: the last login response (set by AuthDataRepository)
 * and what it configures are kept in memory; the one-time flags and the user's settings in the
 * "priravik" preferences.
 */
public class AppConfig {

    /**
     * Null until setLoginResponse; getLoginResponse and getConfig both return this same reference,
     * and hasConfig tests it.
     */
    private static LoginResponse loginResponse;
    private static boolean ordersChanged;
    /**
     * One static map that getCache hands out as it is, so callers' writes land here; reload
     * empties it.
     */
    private static final Map<String, Object> cache = new HashMap<>();

    public static LoginResponse getLoginResponse() {
        return loginResponse;
    }

    public static void setLoginResponse(LoginResponse response) {
        loginResponse = response;
    }

    public static LoginResponse getConfig() {
        return loginResponse;
    }

    public static boolean hasConfig() {
        return loginResponse != null;
    }

    /** Drops what was loaded, so it is loaded again (from the newly chosen host). */
    public static void reload() {
        loginResponse = null;
        cache.clear();
    }

    /** Values screens keep while the configuration holds. */
    public static Map<String, Object> getCache() {
        return cache;
    }

    /**
     * No response counts as logged out, and so does a response with authorized false.
     */
    public static boolean isLoggedOut(Context context) {
        return loginResponse == null || !loginResponse.authorized;
    }

    /**
     * Returns the response's own list; the result is null both when there is no response and when
     * it carries none.
     */
    public static List<KeyValue> getLikeReasons() {
        return loginResponse != null ? loginResponse.likeReasons : null;
    }

    public static List<KeyValue> getDislikeReasons() {
        return loginResponse != null ? loginResponse.dislikeReasons : null;
    }

    public static boolean isDetailRequired() {
        return loginResponse != null && loginResponse.detailRequired;
    }

    public static boolean isInlineHouseInput() {
        return loginResponse != null && loginResponse.inlineHouseInput;
    }

    public static boolean isStayOnSelect() {
        return loginResponse != null && loginResponse.stayOnSelect;
    }

    public static boolean isOtherPhoneAvailable() {
        return loginResponse != null && loginResponse.otherPhoneAvailable;
    }

    /** The configured carrier with the id, null when there is none. */
    public static Carrier getCarrier(int carrierId) {
        // Walks the categories in order, then their carriers, skipping categories whose carrier
        // list is null; if ids repeat, the first match wins.
        if (loginResponse == null || loginResponse.tariffs == null) return null;
        for (TariffCategory category : loginResponse.tariffs) {
            if (category.carriers == null) continue;
            for (Carrier carrier : category.carriers) {
                if (carrier.id == carrierId) return carrier;
            }
        }
        return null;
    }

    /** The carrier as configured, or as given when the configuration lacks it. */
    public static Carrier getCarrierSettings(Carrier carrier) {
        // Reads carrier.id, so the argument must not be null.
        Carrier configured = getCarrier(carrier.id);
        return configured != null ? configured : carrier;
    }

    public static Tariff fromTariffId(int id) {
        // Only id is set; every other Tariff field keeps its Java default.
        Tariff tariff = new Tariff();
        tariff.id = id;
        return tariff;
    }

    public static String formatPrice(double price) {
        // Up to two decimals with trailing zeros dropped and no grouping, e.g. 12.0 gives "12",
        // 3.456 gives "3.46" and 1234.5 gives "1234.5"; the decimal separator follows the default
        // locale.
        return new DecimalFormat("0.##").format(price);
    }

    /** True once after the stored trips changed. */
    public static synchronized boolean hasOrdersChanged() {
        // Reading and clearing happen under one lock, so of two concurrent callers only one sees
        // true.
        boolean changed = ordersChanged;
        ordersChanged = false;
        return changed;
    }

    public static synchronized void setOrdersChanged(boolean changed) {
        ordersChanged = changed;
    }

    public static boolean isFirstOpen() {
        // Defaults to true until false has been stored.
        return preferences().getBoolean("first_open", true);
    }

    public static void setFirstOpen(boolean firstOpen) {
        preferences().edit().putBoolean("first_open", firstOpen).apply();
    }

    public static boolean isInstallReferrerSaved() {
        return preferences().getBoolean("install_referrer_saved", false);
    }

    public static void setInstallReferrerSaved(boolean saved) {
        preferences().edit().putBoolean("install_referrer_saved", saved).apply();
    }

    /** The version the app was installed with: the version of the first call. */
    public static String getInstallVersion() {
        // Once stored, the value stays the same after app updates. A null version is stored as
        // null, which SharedPreferences treats as removing the key, so the next call tries again.
        SharedPreferences preferences = preferences();
        String version = preferences.getString("install_version", null);
        if (version == null) {
            version = getReferrerVersion();
            preferences.edit().putString("install_version", version).apply();
        }
        return version;
    }

    /** The running version, which handles the install referrer. */
    public static String getReferrerVersion() {
        Context context = PriravikApplication.getContext();
        try {
            // The versionName of this app's own package; null if the package manager cannot find
            // it.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isLocationEnabled() {
        return preferences().getBoolean("location_enabled", true);
    }

    public static void setLocationEnabled(boolean enabled) {
        preferences().edit().putBoolean("location_enabled", enabled).apply();
    }

    public static boolean isVibrationEnabled(Context context) {
        // Reads the same "priravik" file as preferences(), but through the caller's context.
        return context.getSharedPreferences("priravik", Context.MODE_PRIVATE).getBoolean("vibration_enabled", true);
    }

    public static void setVibrationEnabled(boolean enabled) {
        preferences().edit().putBoolean("vibration_enabled", enabled).apply();
    }

    public static boolean isAppInForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager != null ? manager.getRunningAppProcesses() : null;
        if (processes == null) return false;
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only this process's entry counts; if it is missing from the list, the result is
            // false.
            if (process.pid == Process.myPid()) {
                // Any importance other than foreground, such as visible, counts as not in the
                // foreground.
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    public static boolean isScreenOn(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // False when the power service is unavailable.
        return powerManager != null && powerManager.isInteractive();
    }

    @SuppressWarnings("deprecation")
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) return false;
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            // Matches by fully qualified class name against the running services the system
            // reports.
            if (serviceClass.getName().equals(service.service.getClassName())) return true;
        }
        return false;
    }

    public static void reportException(Throwable t) {
        // Only the throwable's toString goes to the log and to Crashlytics, not its stack trace.
        Logger.error(null, String.valueOf(t));
        Crashlytics.log(String.valueOf(t));
    }

    private static SharedPreferences preferences() {
        return PriravikApplication.getContext().getSharedPreferences("priravik", Context.MODE_PRIVATE);
    }
}
