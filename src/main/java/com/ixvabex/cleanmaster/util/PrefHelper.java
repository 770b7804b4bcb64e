/*
 * Reads and writes optimizer state in the default shared preferences. setOptimized stamps a key
 * with the current time, and isOptimized treats it as done for OPTIMIZED_MS after that: a stamp
 * made four minutes ago still counts, one made six minutes ago does not.
 */
package com.ixvabex.cleanmaster.util;

import android.content.Context;

import java.util.Locale;

/**
 * Optimizer settings and records, kept in the app's preferences.
 */
public final class PrefHelper {

    /** How long a finished optimization counts as recent. */
    private static final long OPTIMIZED_MS = 5 * 60 * 1000;

    private PrefHelper() {
    }

    public static void setOptimized(Context context, String key) {
        AppUtil.getPreferences(context).edit().putLong(key, System.currentTimeMillis()).apply();
    }

    public static boolean isOptimized(Context context, String key) {
        long time = AppUtil.getPreferences(context).getLong(key, 0);
        // A key never set reads 0 and counts as not optimized; a clock moved back makes the
        // difference negative, which still counts as recent.
        return time > 0 && System.currentTimeMillis() - time < OPTIMIZED_MS;
    }

    public static void saveFreedMemory(Context context, long freedMemory) {
        AppUtil.getPreferences(context).edit().putLong("freed_memory", freedMemory).apply();
    }

    /** 0 is Celsius, 1 Fahrenheit. */
    public static int getTemperatureUnit(Context context) {
        return AppUtil.getPreferences(context).getInt("temperature_unit", 0);
    }

    /** The app's language; the device's unless chosen. */
    public static String getLanguage(Context context) {
        // The default is read on each call, so until a language is stored the result follows the
        // device's current language.
        return AppUtil.getPreferences(context).getString("language", Locale.getDefault().getLanguage());
    }

    public static boolean isSmartChargeDisabled(Context context) {
        return AppUtil.getPreferences(context).getBoolean("smart_charge_disabled", false);
    }
}
