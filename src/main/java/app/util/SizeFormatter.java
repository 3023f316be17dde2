/*
 * Four public entry points share build. They differ only in the divisor, 1024 or 1000, and in
 * whether a trailing ".0" is dropped.
 */
package app.util;

import java.util.Locale;

/** Byte counts as short text such as "12.3 MB"; withSpace puts a space between number and unit. */
public final class SizeFormatter {
    /**
     * Four names for the one instance; all methods are static anyway.
     */
    public static final SizeFormatter INSTANCE = new SizeFormatter();
    public static final SizeFormatter Companion = INSTANCE;
    public static final SizeFormatter FileSizeFormatter = INSTANCE;
    public static final SizeFormatter fileSizeFormatter = INSTANCE;

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB", "PB"};

    private SizeFormatter() {
    }

    public static String format(long size, boolean withSpace) {
        return build(size, 1024, withSpace, false);
    }

    public static String formatSize(long size, boolean withSpace) {
        return build(size, 1024, withSpace, false);
    }

    // Storage space as the system shows it, in powers of 1000.
    public static String formatSpaceSize(long size, boolean withSpace) {
        return build(size, 1000, withSpace, false);
    }

    public static String formatNumberTrim(long size, boolean withSpace) {
        return build(size, 1024, withSpace, true);
    }

    private static String build(long size, int base, boolean withSpace, boolean trim) {
        double value = size;
        int unit = 0;
        // Divides while the magnitude is at least 1000, stopping at PB. The threshold stays 1000
        // even with base 1024, so 1000 bytes becomes 0.98 and prints as "1.0 KB".
        while (Math.abs(value) >= 1000 && unit < UNITS.length - 1) {
            value /= base;
            unit++;
        }
        String number;
        // Plain bytes, and values of 100 or more, get no decimal. For example, 150000 bytes / 1024
        // = 146.48 prints as "146 KB".
        if (unit == 0 || Math.abs(value) >= 100) {
            number = String.format(Locale.US, "%.0f", value);
        } else {
            number = String.format(Locale.US, "%.1f", value);
            // With trim, 2048 bytes gives "2.0", which becomes "2 KB"; "2.5" is left alone.
            if (trim && number.endsWith(".0")) {
                number = number.substring(0, number.length() - 2);
            }
        }
        return withSpace ? number + " " + UNITS[unit] : number + UNITS[unit];
    }
}
