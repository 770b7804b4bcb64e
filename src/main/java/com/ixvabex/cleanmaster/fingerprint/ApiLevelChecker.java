/*
 * Tells whether the device runs below API 23.
 */
package com.ixvabex.cleanmaster.fingerprint;

import android.os.Build;

public final class ApiLevelChecker {

    private ApiLevelChecker() {
    }

    /** Below API 23 the platform has no fingerprint API. */
    public static boolean isLegacyApi() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }
}
