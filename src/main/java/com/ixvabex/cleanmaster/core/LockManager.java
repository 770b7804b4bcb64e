/*
 * Caches the enabled flag and locked packages from LockSettings when refresh is called and answers
 * from that cache. It also remembers one just-unlocked package, which shouldLock forgets as soon
 * as another app comes to the front.
 */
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
    /**
     * Empty, and enabled false, until refresh runs, so before then nothing counts as locked.
     */
    private Set<String> lockedApps = Collections.emptySet();
    private String unlockedApp;

    public void refresh() {
        Context context = MyApplication.getAppContext();
        enabled = LockSettings.isPasscodeEnabled(context);
        lockedApps = LockSettings.getLockedApps(context);
    }

    public boolean isLocked(String packageName) {
        // For example, with A locked and setUnlocked(A) called, this stays false for A until
        // shouldLock sees a different package.
        return enabled && lockedApps.contains(packageName) && !packageName.equals(unlockedApp);
    }

    /** Remembers the app just unlocked, so that it is not locked again while it stays in front. */
    public void setUnlocked(String packageName) {
        unlockedApp = packageName;
    }

    /** Whether the app now in front must be locked; any other app ends the last unlock. */
    public boolean shouldLock(String foregroundPackage) {
        // A different app in front ends the pass; the same app keeps it.
        if (!foregroundPackage.equals(unlockedApp)) {
            unlockedApp = null;
        }
        return isLocked(foregroundPackage);
    }
}
