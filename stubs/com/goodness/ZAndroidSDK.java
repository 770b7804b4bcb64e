/*
 * Stand-in for an outside SDK (com.goodness) that no registry serves here: its start-up call
 * does nothing.
 */
package com.goodness;

import android.content.Context;

public final class ZAndroidSDK {

    private ZAndroidSDK() {
    }

    public static void init(Context context) {
    }
}
