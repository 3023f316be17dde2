package app.ui.span;

import lib.text.codec.Strings;

/** Names in the launcher's preference file: first start, and when the start-up permissions were asked. */
public final class EnterPrefs {
    public static final EnterPrefs INSTANCE = new EnterPrefs();
    public static final String PREFS_NAME = Strings.decode("");
    public static final String KEY_FIRST_ENTER = Strings.decode("");
    public static final String KEY_PERMISSION_REQUEST_TIME = Strings.decode("");

    private EnterPrefs() {
    }
}
