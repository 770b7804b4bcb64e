/*
 * Static getters and setters over the single SharedPreferences from AppUtil, each read falling
 * back to a default when the key is absent and each write applied with apply. Locked packages are
 * one string set that is read as a copy, changed and written back whole.
 */
package com.ixvabex.cleanmaster.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvabex.cleanmaster.util.AppUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * App lock settings, kept in the app's preferences. Lock type 10 is a passcode, 20 a pattern.
 */
public final class LockSettings {

    private static final String LOCKED_APPS = "locked_apps";

    private LockSettings() {
    }

    private static SharedPreferences prefs(Context context) {
        return AppUtil.getPreferences(context);
    }

    public static int getLockType(Context context) {
        // Defaults to 10, a passcode, when no type was stored.
        return prefs(context).getInt("lock_type", 10);
    }

    public static void setLockType(int lockType, Context context) {
        // apply writes to disk in the background, but a read made right after it in this process
        // already sees the new value.
        prefs(context).edit().putInt("lock_type", lockType).apply();
    }

    /** The passcode style, 1 to 6. */
    public static int getPasscodeType(Context context) {
        // Defaults to style 3 when none was chosen.
        return prefs(context).getInt("passcode_type", 3);
    }

    public static void setPasscodeType(int type, Context context) {
        prefs(context).edit().putInt("passcode_type", type).apply();
    }

    /** The pattern style, 1 or 2. */
    public static int getPatternStyle(Context context) {
        return prefs(context).getInt("pattern_style", 1);
    }

    public static void setPatternStyle(int style, Context context) {
        prefs(context).edit().putInt("pattern_style", style).apply();
    }

    public static int getBackgroundIndex(Context context) {
        // Shares its key with savePreviewPosition, so both name the same stored value; the default
        // is 0.
        return prefs(context).getInt("background_index", 0);
    }

    /** The background PreviewAppFragment last showed; the change screens use it too. */
    public static void savePreviewPosition(int position, Context context) {
        prefs(context).edit().putInt("background_index", position).apply();
    }

    public static boolean isFingerprintEnabled(Context context) {
        return prefs(context).getBoolean("fingerprint_enabled", false);
    }

    public static void setFingerprintEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("fingerprint_enabled", enabled).apply();
    }

    public static void setLastLockType(Context context, int lockType) {
        prefs(context).edit().putInt("last_lock_type", lockType).apply();
    }

    /** The key and cell shape, an index into ShapeResources.SHAPE_ICONS. */
    public static int getShapeIndex(Context context) {
        return prefs(context).getInt("shape_index", 0);
    }

    public static void setShapeIndex(int index, Context context) {
        prefs(context).edit().putInt("shape_index", index).apply();
    }

    public static String getPasscode(Context context) {
        // Null when none was ever set; BaseFragment and MainFragment treat null as "no passcode
        // yet".
        return prefs(context).getString("passcode", null);
    }

    public static void setPasscode(String passcode, Context context) {
        prefs(context).edit().putString("passcode", passcode).apply();
    }

    /** The first passcode the user set. */
    public static void setInitialPasscode(String passcode, Context context) {
        prefs(context).edit().putString("initial_passcode", passcode).apply();
    }

    public static boolean isPasscodeEnabled(Context context) {
        return prefs(context).getBoolean("passcode_enabled", false);
    }

    public static void setPasscodeEnabled(boolean enabled, Context context) {
        prefs(context).edit().putBoolean("passcode_enabled", enabled).apply();
    }

    public static String getSavedPattern(Context context) {
        // Null when no pattern was saved.
        return prefs(context).getString("pattern", null);
    }

    public static void savePattern(String pattern, Context context) {
        prefs(context).edit().putString("pattern", pattern).apply();
    }

    public static Set<String> getLockedApps(Context context) {
        // The set from getStringSet must not be modified, so a copy is returned; setLocked edits
        // that copy and writes it back.
        return new HashSet<>(prefs(context).getStringSet(LOCKED_APPS, new HashSet<String>()));
    }

    public static int getLockedCount(Context context) {
        // Reads the whole set on every call.
        return getLockedApps(context).size();
    }

    public static boolean isLocked(Context context, String packageName) {
        return getLockedApps(context).contains(packageName);
    }

    public static void setLocked(Context context, String packageName, boolean locked) {
        // Read, change, write: adding a package already present or removing one that is absent
        // leaves the set unchanged, and the whole set is written back.
        Set<String> apps = getLockedApps(context);
        if (locked) {
            apps.add(packageName);
        } else {
            apps.remove(packageName);
        }
        prefs(context).edit().putStringSet(LOCKED_APPS, apps).apply();
    }
}
