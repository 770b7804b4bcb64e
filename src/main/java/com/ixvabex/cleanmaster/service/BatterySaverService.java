/*
 * Bound service driven by its client in two steps: startScan lists the running apps other than
 * this one through PhoneBoostService, and stopApps kills the background processes of the first
 * count entries of that list. Results go back through the SaverCallback set by the client, and
 * each callback call is skipped while none is set. The list is kept between the two calls, so
 * stopApps before any scan stops nothing and reports 0.
 */
package com.ixvabex.cleanmaster.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.ixvabex.cleanmaster.model.AppItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Bound service that finds the running apps and stops as many of them as asked.
 */
public class BatterySaverService extends Service {

    public interface SaverCallback {
        void onStatusMessage(Context context, String msg);

        void onAppsFound(Context context, List<AppItem> items);

        void onAppsStopped(Context context, int count);
    }

    public class LocalBinder extends Binder {
        public BatterySaverService getService() {
            return BatterySaverService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    private SaverCallback callback;
    private List<AppItem> items = new ArrayList<>();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setCallback(SaverCallback callback) {
        this.callback = callback;
    }

    public void startScan() {
        items = PhoneBoostService.appItems(this);
        if (callback != null) callback.onAppsFound(this, items);
    }

    /** Stops the first count apps found, naming each in a status message. */
    public void stopApps(int count) {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Clamped to the list size: asking for 10 with 4 apps found stops 4 and reports 4.
        int stopped = Math.min(count, items.size());
        for (AppItem item : items.subList(0, stopped)) {
            manager.killBackgroundProcesses(item.getPackageName());
            if (callback != null) callback.onStatusMessage(this, item.getLabel());
        }
        if (callback != null) callback.onAppsStopped(this, stopped);
    }
}
