/*
 * Bound service run in two steps by its client: startScan stores the running apps other than this
 * one and reports them, then startCooling kills each stored app's background processes and reads
 * the battery temperature from the sticky battery broadcast. The value passed to
 * onTemperatureReduced is the current temperature at that moment. Calls to the CoolerCallback are
 * skipped while none is set.
 */
package com.ixvabex.cleanmaster.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Binder;
import android.os.IBinder;

import com.ixvabex.cleanmaster.model.AppItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Bound service that stops the running apps and then reads the battery temperature.
 */
public class CpuCoolerService extends Service {

    public interface CoolerCallback {
        void onCoolerItems(Context context, List<AppItem> items);

        void onTemperatureReduced(Context context, int reducedTo);
    }

    public class LocalBinder extends Binder {
        public CpuCoolerService getService() {
            return CpuCoolerService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    private CoolerCallback callback;
    private List<AppItem> items = new ArrayList<>();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setCallback(CoolerCallback callback) {
        this.callback = callback;
    }

    public void startScan() {
        items = PhoneBoostService.appItems(this);
        if (callback != null) callback.onCoolerItems(this, items);
    }

    /** Stops the scanned apps, then reports the battery temperature in whole degrees Celsius. */
    public void startCooling() {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (AppItem item : items) {
            manager.killBackgroundProcesses(item.getPackageName());
        }
        // Registering a null receiver only returns the last sticky battery intent and registers
        // nothing.
        Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // The extra is in tenths of a degree Celsius, and integer division drops the rest: 357
        // reports 35. With no battery intent the report is 0.
        int tenths = battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        if (callback != null) callback.onTemperatureReduced(this, tenths / 10);
    }
}
