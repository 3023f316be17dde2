package app.prefs.keys;

import lib.text.codec.Strings;

public final class PrefKeys {
    public static final String primaryKey;
    public static final String secondaryKey;
    public static final PrefKeys INSTANCE;

    static {
        primaryKey = Strings.text("");
        secondaryKey = Strings.text("");
        INSTANCE = new PrefKeys();
    }

    // The settings screen's notification switch: the store and key above under its names
    public static final String prefsName = primaryKey;
    public static final String notificationKey = secondaryKey;
}
