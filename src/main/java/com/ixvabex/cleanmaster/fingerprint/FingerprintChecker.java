/*
 * Static checks for fingerprint support: hardware and enrolment through the platform manager,
 * enrolment through the support library, and the user's on or off setting.
 */
package com.ixvabex.cleanmaster.fingerprint;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;

import com.ixvabex.cleanmaster.util.AppUtil;

public final class FingerprintChecker {

    private FingerprintChecker() {
    }

    /** A sensor with at least one finger enrolled. */
    public static boolean isAvailable(Context context) {
        FingerprintManager manager = manager(context);
        // The manager is null below API 23, so the result there is false.
        return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
    }

    /** Whether the user allows fingerprint unlock; on unless switched off. */
    public static boolean isFingerprintOn(Context context) {
        // The key defaults to true, so fingerprint unlock counts as on until it is stored as
        // false.
        return AppUtil.getPreferences(context).getBoolean("fingerprint_on", true);
    }

    public static boolean hasFingerprints(Context context) {
        // The support library version, callable at any API level.
        return FingerprintManagerCompat.from(context).hasEnrolledFingerprints();
    }

    @TargetApi(Build.VERSION_CODES.M)
    static FingerprintManager manager(Context context) {
        // The platform fingerprint service exists only from API 23, so older devices get null.
        return ApiLevelChecker.isLegacyApi() ? null
                : (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
    }
}
