/*
 * A lazily created single instance that holds one LockManager, so every caller shares the same
 * lock state.
 */
package com.ixvabex.cleanmaster.core;

/**
 * Holds the app-wide lock manager.
 */
public final class AppContainer {

    private static AppContainer instance;
    private final LockManager manager = new LockManager();

    private AppContainer() {
    }

    /**
     * Synchronized so that two threads making the first call still get the same instance.
     */
    public static synchronized AppContainer getInstance() {
        if (instance == null) {
            instance = new AppContainer();
        }
        return instance;
    }

    public LockManager getManager() {
        return manager;
    }
}
