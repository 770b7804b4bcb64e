/*
 * Started, sticky service that listens for power connected and disconnected broadcasts and shows
 * or removes a battery-level overlay in step with them. show reads the level once from the sticky
 * battery broadcast, so the percentage shown is the one at plug-in time and is not updated while
 * charging. A charger already plugged in when the service starts shows nothing until the next
 * connect. The overlay field is the only state: non-null means a line is on screen, which keeps
 * show from adding a second one and hide from removing twice.
 */
package com.ixvabex.cleanmaster.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.IBinder;
import android.view.WindowManager;
import android.widget.TextView;

import com.coolermaster.cpumaster.phonecoolermasterpro.R;
import com.ixvabex.cleanmaster.util.UiUtil;

/**
 * While running, shows the battery level over other apps as long as the charger is plugged in.
 */
public class SmartChargeService extends Service {

    private WindowManager windowManager;
    private TextView overlay;

    private final BroadcastReceiver powerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
                show();
            } else {
                hide();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        IntentFilter filter = new IntentFilter(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        registerReceiver(powerReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(powerReceiver);
        // Unregistering first means no late broadcast can bring the overlay back after it is
        // hidden.
        hide();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void show() {
        if (overlay != null) {
            return;
        }
        Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = battery == null ? 100 : battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // The level is scaled to a percentage: 45 on a scale of 50 shows 90. Without a battery
        // intent it shows 0 of 100.
        overlay = UiUtil.showOverlay(this, getString(R.string.charging_level, level * 100 / scale));
    }

    private void hide() {
        if (overlay != null) {
            windowManager.removeView(overlay);
            overlay = null;
        }
    }
}
