/*
 * Started service that puts a one-line overlay on screen as soon as it is created and takes it
 * down on the first touch or after SHOW_MS. Both paths go through remove, which cancels the
 * pending timeout, removes the view once and stops the service.
 */
package com.ixvabex.cleanmaster.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.view.WindowManager;
import android.widget.TextView;

import com.coolermaster.cpumaster.phonecoolermasterpro.R;
import com.ixvabex.cleanmaster.util.UiUtil;

/**
 * Shows, over the usage access settings, a line telling the user to switch access on for this
 * app; it goes on a touch or after a few seconds, and the service stops.
 */
public class GuideUsageAccess extends Service {

    private static final long SHOW_MS = 5000;

    private final Handler handler = new Handler();
    private WindowManager windowManager;
    private TextView guide;

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        guide = UiUtil.showOverlay(this, getString(R.string.guide_usage_access, getString(R.string.app_name)));
        guide.setOnTouchListener((view, event) -> {
            remove();
            return true;
        });
        handler.postDelayed(this::remove, SHOW_MS);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void remove() {
        // Drops the delayed remove when a touch gets here first, so it does not run again later.
        handler.removeCallbacksAndMessages(null);
        // The null check keeps a second call from asking the window manager to remove a view that
        // is already gone.
        if (guide != null) {
            windowManager.removeView(guide);
            guide = null;
        }
        stopSelf();
    }
}
