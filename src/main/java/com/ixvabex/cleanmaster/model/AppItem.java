/*
 * Immutable pair of a package name and a display label; PhoneBoostService fills the label with the
 * package name when none is found.
 */
package com.ixvabex.cleanmaster.model;

/**
 * An installed or running app: its package name and its label.
 */
public class AppItem {

    private final String packageName;
    private final String label;

    public AppItem(String packageName, String label) {
        this.packageName = packageName;
        this.label = label;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getLabel() {
        return label;
    }
}
