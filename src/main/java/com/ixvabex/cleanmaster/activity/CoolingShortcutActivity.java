/*
 * Runs CPU cooling from a home-screen shortcut with the same bind, scan and act pattern as the
 * other shortcut screens. When the cooler flag is already set, it only shows a delayed message.
 * Otherwise it binds CpuCoolerService: the connection starts a scan, onCoolerItems starts cooling,
 * and onTemperatureReduced stores the flag and shows the new temperature.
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
import com.ixvabex.cleanmaster.service.CpuCoolerService;
import com.ixvabex.cleanmaster.util.PrefHelper;

import java.util.List;

public class CoolingShortcutActivity extends ShortcutActivity implements
        CpuCoolerService.CoolerCallback {

    private CpuCoolerService coolerService;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // isBound turns true when the bind is asked for, and onDestroy unbinds when it is true.
            isBound = true;
            CpuCoolerService.LocalBinder localBinder = (CpuCoolerService.LocalBinder) service;
            coolerService = localBinder.getService();
            coolerService.setCallback(CoolingShortcutActivity.this);
            coolerService.startScan();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            coolerService.setCallback(null);
            coolerService = null;
        }
    };
    private boolean isBound = false;

    @Override
    protected void runOptimization() {
        if (PrefHelper.isOptimized(this, "optimize_cpu_cooler")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showResult("CPU "+getString(R.string.optimized));
                }
            }, RESULT_DELAY_MS);
        } else
            isBound = bindService(new Intent(this, CpuCoolerService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void setShortcutIcon() {
        shortcutIcon.setImageResource(R.drawable.ic_cooler);
    }

    @Override
    protected void onDestroy() {
        if (isBound)
            unbindService(serviceConnection);
        super.onDestroy();
    }

    /**
     * The item list is ignored; cooling starts as soon as this callback fires, using the service
     * stored in onServiceConnected.
     */
    @Override
    public void onCoolerItems(Context context, List<AppItem> items) {
        coolerService.startCooling();
    }

    @Override
    public void onTemperatureReduced(Context context, int reducedTo) {
        PrefHelper.setOptimized(context, "optimize_cpu_cooler");
        // The value is treated as Celsius. A non-zero unit setting converts it with F = C × 1.8 +
        // 32, and the int cast truncates: 40 becomes 104, and 37 becomes 98 because 98.6 is cut
        // down.
        int formattedTemp = reducedTo;
        String suffix = "°C";
        if(PrefHelper.getTemperatureUnit(this) != 0) {
            suffix = "°F";
            formattedTemp = (int) ((reducedTo * 1.8) + 32);
        }
        showResult(getString(R.string.dropped)+" "+formattedTemp+suffix);
    }
}
