/*
 * Small static helpers shared across the app, mostly thin wrappers around platform and
 * image-loader calls, plus saving a bitmap as a JPEG file.
 */
package com.ixvabex.cleanmaster.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.FileOutputStream;
import java.io.IOException;

public final class AppUtil {

    private AppUtil() {
    }

    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            // The lookup throws NameNotFoundException for an unknown package, which becomes false.
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static DisplayImageOptions getDisplayOptions() {
        return DisplayImageOptions.createSimple();
    }

    /** Writes the bitmap as a JPEG, then runs the callback. */
    public static void saveBitmap(Bitmap bitmap, int quality, String path, Runnable callback) {
        // try-with-resources closes the stream even when compressing throws.
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Runs after the stream is closed, also when opening or writing the file failed.
        callback.run();
    }
}
