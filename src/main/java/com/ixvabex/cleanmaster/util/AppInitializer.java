/*
 * Single entry point that makes the shared lock manager reload its settings, the same call
 * LockService makes on each start.
 */
package com.ixvabex.cleanmaster.util;

import com.ixvabex.cleanmaster.core.AppContainer;

public final class AppInitializer {

    private AppInitializer() {
    }

    /** Loads the lock settings into the lock manager. */
    public static void init() {
        AppContainer.getInstance().getManager().refresh();
    }
}
