/*
 * Bound service that lists the running apps with their memory and kills the ones its client passes
 * back, plus static helpers that BatterySaverService and CpuCoolerService reuse for their app
 * lists. runningApps drops this app's processes, appItem names a process by its first package and
 * the label the package manager gives it, and appItems combines the two. startScan reports
 * progress per process and then the whole list; cleanUp adds up the stored memory of the apps it
 * stops. All callbacks are skipped while none is set.
 */
package com.ixvabex.cleanmaster.service;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;

import com.ixvabex.cleanmaster.model.AppItem;
import com.ixvabex.cleanmaster.model.BoostItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Bound service that finds the running apps, with the memory each holds, and stops them.
 */
public class PhoneBoostService extends Service {

    public interface BoostCallback {
        void onProgress(Context context, int count, int length);

        void onItemsLoaded(Context context, List<BoostItem> items);

        void onBoostFinished(Context context, long freedMemory);
    }

    public class LocalBinder extends Binder {
        public PhoneBoostService getService() {
            return PhoneBoostService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    private BoostCallback callback;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setCallback(BoostCallback callback) {
        this.callback = callback;
    }

    /** Reports each running app but this one with its process's PSS in bytes. */
    public void startScan() {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> processes = runningApps(this);
        List<BoostItem> items = new ArrayList<>();
        for (int i = 0; i < processes.size(); i++) {
            RunningAppProcessInfo process = processes.get(i);
            // getTotalPss is in kilobytes, so 2048 becomes 2097152 bytes; the long literal makes
            // the product a long rather than an int.
            long memory = manager.getProcessMemoryInfo(new int[]{process.pid})[0].getTotalPss() * 1024L;
            AppItem app = appItem(this, process);
            items.add(new BoostItem(app.getPackageName(), app.getLabel(), memory));
            // Progress counts from 1: with 5 processes the calls report 1 of 5 up to 5 of 5.
            if (callback != null) callback.onProgress(this, i + 1, processes.size());
        }
        if (callback != null) callback.onItemsLoaded(this, items);
    }

    /** Stops the given apps and reports the memory they held. */
    public void cleanUp(List<BoostItem> items) {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // The total is the memory recorded at scan time for each stopped app, not a figure read
        // back from the system.
        long freed = 0;
        for (BoostItem item : items) {
            manager.killBackgroundProcesses(item.getPackageName());
            freed += item.getMemory();
        }
        if (callback != null) callback.onBoostFinished(this, freed);
    }

    /** The running app processes, this app's left out. */
    static List<RunningAppProcessInfo> runningApps(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> apps = new ArrayList<>();
        // getRunningAppProcesses can return null, which yields an empty list here.
        List<RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (RunningAppProcessInfo process : processes) {
                // A process is kept or dropped by the first package it hosts, compared with this
                // app's package.
                if (!packageOf(process).equals(context.getPackageName())) {
                    apps.add(process);
                }
            }
        }
        return apps;
    }

    static List<AppItem> appItems(Context context) {
        List<AppItem> items = new ArrayList<>();
        for (RunningAppProcessInfo process : runningApps(context)) {
            items.add(appItem(context, process));
        }
        return items;
    }

    private static String packageOf(RunningAppProcessInfo process) {
        // Processes without a package list are named by their process name instead.
        return process.pkgList != null && process.pkgList.length > 0 ? process.pkgList[0] : process.processName;
    }

    static AppItem appItem(Context context, RunningAppProcessInfo process) {
        String packageName = packageOf(process);
        PackageManager pm = context.getPackageManager();
        String label;
        try {
            // A name the package manager does not know, such as a process name that is no package,
            // is used as its own label.
            label = pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            label = packageName;
        }
        return new AppItem(packageName, label);
    }
}
