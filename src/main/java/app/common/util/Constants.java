/*
 * Shared static texts, one instance and a China-locale date formatter, all set once when the class
 * loads.
 */
package app.common.util;

import lib.text.codec.Strings;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class Constants {
    public static final String defaultText = Strings.decode("");
    public static final String secondaryText;
    public static final Constants instance;
    public static final SimpleDateFormat dateFormat;

    static {
        Strings.decode("");
        Strings.decode("");
        Strings.decode("");
        secondaryText = Strings.decode("");
        instance = new Constants();
        // SimpleDateFormat keeps mutable state, so callers on several threads must synchronize
        // their use of this shared instance.
        dateFormat = new SimpleDateFormat(Strings.decode(""), Locale.CHINA);
    }
}
