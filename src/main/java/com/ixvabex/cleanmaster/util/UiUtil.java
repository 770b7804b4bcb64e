/*
 * UI helpers for starting LockService and adding a text line at the bottom of the screen as a
 * system overlay, which GuideUsageAccess and SmartChargeService later remove through their own
 * window manager.
 */
package com.ixvabex.cleanmaster.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixvabex.cleanmaster.service.LockService;

public final class UiUtil {

    private UiUtil() {
    }

    public static void startLockService(Context context) {
        context.startService(new Intent(context, LockService.class));
    }

    /** Shows the text as a line across the bottom of the screen, over other apps. */
    public static TextView showOverlay(Context context, String text) {
        // The caller owns the returned view and must remove it with WindowManager.removeView;
        // nothing here keeps a reference to it.
        TextView line = new TextView(context);
        line.setText(text);
        line.setBackgroundColor(Color.BLACK);
        line.setTextColor(Color.WHITE);
        line.setPadding(24, 24, 24, 24);
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(line, overlayParams());
        return line;
    }

    private static WindowManager.LayoutParams overlayParams() {
        // Android O and later take TYPE_APPLICATION_OVERLAY for app overlays, older releases
        // TYPE_PHONE. FLAG_NOT_FOCUSABLE leaves keys and touches outside the line to the app
        // underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.BOTTOM;
        return params;
    }
}
