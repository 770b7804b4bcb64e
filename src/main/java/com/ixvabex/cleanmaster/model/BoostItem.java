/*
 * AppItem with a fixed memory size in bytes, which PhoneBoostService adds up to report what a
 * clean-up freed.
 */
package com.ixvabex.cleanmaster.model;

/**
 * A running app with the memory (bytes) its process holds.
 */
public class BoostItem extends AppItem {

    private final long memory;

    public BoostItem(String packageName, String label, long memory) {
        super(packageName, label);
        this.memory = memory;
    }

    public long getMemory() {
        return memory;
    }
}
