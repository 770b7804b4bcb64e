/*
 * Runs RAM boost from a home-screen shortcut. If the stored flag says boosting was already done,
 * it shows an optimized message after the base delay. Otherwise it binds PhoneBoostService and
 * chains the callbacks: connecting starts the scan, onItemsLoaded starts the cleanup, and
 * onBoostFinished records the result and shows it. The bound service reference that these
 * callbacks share is only set between connect and disconnect.
 */
package com.ixvabex.cleanmaster.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import com.coolermaster.cpumaster.phonecoolermasterpro.R;
import com.ixvabex.cleanmaster.model.BoostItem;
import com.ixvabex.cleanmaster.service.PhoneBoostService;
import com.ixvabex.cleanmaster.util.PrefHelper;
import com.ixvabex.cleanmaster.util.SizeFormatter;

import java.util.List;

public class BoostShortcutActivity extends ShortcutActivity implements PhoneBoostService.BoostCallback {

    private PhoneBoostService boostService;
    /**
     * Registers this activity as the service's callback on connect and clears it on disconnect, so
     * the service keeps no reference to this activity.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // isBound turns true when the bind is asked for, and onDestroy unbinds when it is true.
            isBound = true;
            PhoneBoostService.LocalBinder localBinder = (PhoneBoostService.LocalBinder) service;
            boostService = localBinder.getService();
            boostService.setCallback(BoostShortcutActivity.this);
            boostService.startScan();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            boostService.setCallback(null);
            boostService = null;
        }
    };
    private boolean isBound = false;

    @Override
    protected void runOptimization() {
        if (PrefHelper.isOptimized(this, "optimize_phone_boost")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showResult("RAM " + getString(R.string.optimized));
                }
            }, RESULT_DELAY_MS);
        } else
            isBound = bindService(new Intent(this, PhoneBoostService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void setShortcutIcon() {
        shortcutIcon.setImageResource(R.drawable.ic_boost);
    }

    @Override
    protected void onDestroy() {
        if (isBound)
            unbindService(serviceConnection);
        super.onDestroy();
    }

    @Override
    public void onProgress(Context context, int count, int length) {

    }

    /**
     * Passes every loaded item straight to cleanup with no user choice. boostService is already
     * set here because the scan was started from onServiceConnected.
     */
    @Override
    public void onItemsLoaded(Context context, List<BoostItem> items) {
        boostService.cleanUp(items);
    }

    /**
     * Saves the optimized flag and the freed byte count. The next shortcut launch then takes the
     * delayed-message path in runOptimization instead of binding.
     */
    @Override
    public void onBoostFinished(Context context, long freedMemory) {
        PrefHelper.setOptimized(context, "optimize_phone_boost");
        PrefHelper.saveFreedMemory(context, freedMemory);
        showResult(SizeFormatter.format(freedMemory) + " " + getString(R.string.optimized));
    }
}
