/*
 * Long-running service that polls usage events every POLL_MS for the app most recently moved to
 * the foreground, and opens AppLockActivity over it when the lock manager says it should be
 * locked. A package-added receiver opens LockAppNewInstall for each fresh install, skipping
 * updates. Every start command reloads the lock manager, which is how settings saved elsewhere
 * reach the running service. Polling and the receiver start in onCreate and stop in onDestroy.
 */
package com.ixvabex.cleanmaster.service;

import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;

import com.ixvabex.cleanmaster.activity.AppLockActivity;
import com.ixvabex.cleanmaster.activity.LockAppNewInstall;
import com.ixvabex.cleanmaster.core.AppContainer;

/**
 * Watches which app comes to the foreground and puts the lock screen over a locked one; offers
 * to lock each newly installed app.
 */
public class LockService extends Service {

    private static final long POLL_MS = 500;
    /** How far back the usage events are read for the latest app moved to the foreground. */
    private static final long WINDOW_MS = 60 * 1000;

    private final Handler handler = new Handler();
    /**
     * Last foreground package acted on; a lock screen is offered only when the foreground app
     * changes, so staying in one locked app does not reopen it every poll.
     */
    private String foreground;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            checkForeground();
            // Reschedules itself after each check, so the loop runs until onDestroy removes it.
            handler.postDelayed(this, POLL_MS);
        }
    };

    private final BroadcastReceiver installReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // EXTRA_REPLACING is true when an already installed app is updated, which is skipped.
            if (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                // The new package's name is the scheme-specific part of the package: data uri.
                startActivity(LockAppNewInstall.createIntent(context)
                        .putExtra("install_app", intent.getData().getSchemeSpecificPart()));
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        registerReceiver(installReceiver, filter);
        handler.post(poll);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppContainer.getInstance().getManager().refresh();
        // START_STICKY asks the system to recreate the service after it has been killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(poll);
        unregisterReceiver(installReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void checkForeground() {
        UsageStatsManager usage = (UsageStatsManager) getSystemService(USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        // Reads only the last minute of events; with no foreground move in that window the check
        // does nothing.
        UsageEvents events = usage.queryEvents(now - WINDOW_MS, now);
        UsageEvents.Event event = new UsageEvents.Event();
        String latest = null;
        while (events != null && events.hasNextEvent()) {
            events.getNextEvent(event);
            // Events come oldest first, so the last match wins: moves to A then B leave latest as
            // B.
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                latest = event.getPackageName();
            }
        }
        // Returns early when nothing moved to the foreground or the app is the same one as last
        // time.
        if (latest == null || latest.equals(foreground)) {
            return;
        }
        foreground = latest;
        // This app's own package is skipped, and the lock screen belongs to that package.
        if (!latest.equals(getPackageName()) && AppContainer.getInstance().getManager().shouldLock(latest)) {
            startActivity(new Intent(this, AppLockActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("package", latest));
        }
    }
}
