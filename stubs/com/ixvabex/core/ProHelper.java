/*
 * Stand-in for the ad module's upgrade offer (com.ixvabex.core), which no registry serves here:
 * a dialog that opens the pro version's store page. It takes no payment and never reports a
 * purchase.
 */
package com.ixvabex.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public final class ProHelper {

    private ProHelper() {
    }

    public static void promptUpgrade(Activity activity, String proPackage, int launches) {
        new AlertDialog.Builder(activity)
                .setMessage("Get the pro version?")
                .setPositiveButton("Store", (dialog, which) -> {
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + proPackage)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
