package lib.app.core.util;

import app.util.SizeFormatter;

/** Byte counts as short text such as "12.3 MB"; withSpace puts a space between number and unit. */
public final class FileSizeFormatter {

    private FileSizeFormatter() {
    }

    public static String format(long size, boolean withSpace) {
        return SizeFormatter.format(size, withSpace);
    }
}
