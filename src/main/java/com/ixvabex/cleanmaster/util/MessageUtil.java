/*
 * Toast messaging that keeps the last toast in a static field, so each new message cancels the
 * previous one instead of queuing behind it. The error and toast variants all go through
 * showMessage and look the same; signalError adds a 200 ms vibration.
 */
package com.ixvabex.cleanmaster.util;

import android.content.Context;
import android.os.Vibrator;
import android.widget.Toast;

/**
 * Short messages as toasts; a new message replaces the one on screen.
 */
public final class MessageUtil {

    /**
     * The last toast shown from here; only clearMessage resets it, not the toast timing out.
     */
    private static Toast current;

    private MessageUtil() {
    }

    public static void showMessage(Context context, String message) {
        clearMessage(context);
        current = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        current.show();
    }

    public static void showMessage(Context context, int messageId) {
        showMessage(context, context.getString(messageId));
    }

    public static void showError(Context context, String message) {
        showMessage(context, message);
    }

    public static void showError(Context context, int messageId) {
        showMessage(context, messageId);
    }

    public static void showToast(Context context, int messageId) {
        showMessage(context, messageId);
    }

    public static void clearMessage(Context context) {
        if (current != null) {
            current.cancel();
            current = null;
        }
    }

    /** A short vibration. */
    public static void signalError(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // Duration in milliseconds.
            vibrator.vibrate(200);
        }
    }
}
