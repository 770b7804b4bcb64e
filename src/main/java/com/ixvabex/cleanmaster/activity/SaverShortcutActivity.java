/*
 * Runs battery saving from a home-screen shortcut. If the saver flag is already stored, it shows a
 * saved message after the base delay. Otherwise it binds BatterySaverService, whose connection
 * starts a scan. onAppsFound asks the service to stop as many apps as were found, and
 * onAppsStopped records the flag and shows the count.
 */
package com.ixvabex.cleanmaster.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import com.coolermaster.cpumaster.phonecoolermasterpro.R;
import com.ixvabex.cleanmaster.model.AppItem;
import com.ixvabex.cleanmaster.service.BatterySaverService;
import com.ixvabex.cleanmaster.util.PrefHelper;

import java.util.List;

public class SaverShortcutActivity extends ShortcutActivity implements BatterySaverService.SaverCallback {

    private BatterySaverService batterySaverService;
    /**
     * Each connect wires this activity in as the callback and starts a scan. Disconnect clears the
     * callback so the service keeps no reference to this activity.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // isBound turns true when the bind is asked for, and onDestroy unbinds when it is true.
            isBound = true;
            BatterySaverService.LocalBinder localBinder = (BatterySaverService.LocalBinder) service;
            batterySaverService = localBinder.getService();
            batterySaverService.setCallback(SaverShortcutActivity.this);
            batterySaverService.startScan();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            batterySaverService.setCallback(null);
            batterySaverService = null;
        }
    };
    private boolean isBound = false;

    @Override
    protected void runOptimization() {
        if (PrefHelper.isOptimized(this, "optimize_battery_saver")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showResult(getString(R.string.battery_saved));
                }
            }, RESULT_DELAY_MS);
        } else
            isBound = bindService(new Intent(this, BatterySaverService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void setShortcutIcon() {
        shortcutIcon.setImageResource(R.drawable.ic_saver);
    }

    @Override
    protected void onDestroy() {
        if (isBound)
            unbindService(serviceConnection);
        super.onDestroy();
    }

    @Override
    public void onStatusMessage(Context context, String msg) {

    }

    /**
     * Only the number of found apps is passed on: for example, 5 found leads to stopApps(5). Which
     * apps are stopped is left to the service.
     */
    @Override
    public void onAppsFound(Context context, List<AppItem> items) {
        batterySaverService.stopApps(items.size());
    }

    /**
     * Setting the flag here makes later launches take the delayed-message path in runOptimization.
     */
    @Override
    public void onAppsStopped(Context context, int count) {
        PrefHelper.setOptimized(context, "optimize_battery_saver");
        showResult(getString(R.string.stopped)+" "+count+" "+getString(R.string.battery_draining_apps));
    }
}
