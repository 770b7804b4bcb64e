/*
 * Byte-count formatting in binary steps of 1024, from bytes up to gigabytes.
 */
package com.ixvabex.cleanmaster.util;

import java.util.Locale;

public final class SizeFormatter {

    private static final String[] UNITS = {"B", "KB", "MB", "GB"};

    private SizeFormatter() {
    }

    /** Formats a byte count in the largest unit that keeps it at 1 or more, e.g. 1536 as "1.5 KB". */
    public static String format(long bytes) {
        double size = bytes;
        int unit = 0;
        // Stops at GB, so larger sizes stay in GB: 3 TB gives "3072.0 GB".
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        // Plain bytes print as an exact integer, other units with one decimal in US format: 1023
        // gives "1023 B".
        return unit == 0 ? bytes + " B" : String.format(Locale.US, "%.1f %s", size, UNITS[unit]);
    }
}
