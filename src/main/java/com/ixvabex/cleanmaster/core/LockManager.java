package com.ixvabex.cleanmaster.core;

import android.content.Context;

import com.ixvabex.cleanmaster.MyApplication;
import com.ixvabex.cleanmaster.base.LockSettings;

import java.util.Collections;
import java.util.Set;

/**
 * Which apps must be locked, as last read from LockSettings.
 */
public class LockManager {

    private boolean enabled;
    private Set<String> lockedApps = Collections.emptySet();

    public void refresh() {
        Context context = MyApplication.getAppContext();
        enabled = LockSettings.isPasscodeEnabled(context);
        lockedApps = LockSettings.getLockedApps(context);
    }

    public boolean isLocked(String packageName) {
        return enabled && lockedApps.contains(packageName);
    }
}
