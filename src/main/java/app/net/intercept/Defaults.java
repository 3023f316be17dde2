/*
 * Holds a singleton and two preference-name constants, each produced by Strings.decode when the
 * class loads.
 */
package app.net.intercept;

import lib.text.codec.Strings;

public final class Defaults {
    public static final Defaults INSTANCE;
    public static final String prefName = Strings.decode("");
    public static final String prefKey = Strings.decode("");

    static {
        Strings.decode("");
        INSTANCE = new Defaults();
    }
}
