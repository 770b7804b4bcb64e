/*
 * Holds fixed build constants for the application: its id, build type, empty flavor, a false debug
 * flag, and the version code and name.
 */
package com.ixvabex.cleanmaster;

public final class AppConfig {
    public static final String APPLICATION_ID = "com.coolermaster.cpumaster.phonecoolermasterpro";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 30;
    public static final String VERSION_NAME = "3.12";
}
