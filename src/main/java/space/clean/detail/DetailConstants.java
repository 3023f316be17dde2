/*
 * Holds shared static values for the detail screen: three decoded label strings, a singleton
 * instance and a preferences store looked up by a decoded name. All of them are set once when the
 * class loads.
 */
package space.clean.detail;

import lib.text.codec.Strings;
import app.core.storage.prefs.PrefsStore;

public final class DetailConstants {

    public static final String labelPrimary = Strings.decode("");
    public static final String labelSecondary = Strings.decode("");

    static {
        // 结果未使用
        Strings.decode("");
    }

    public static final String labelTertiary = Strings.decode("");

    // 实例属性------------------------------------------------------------------------------------------------------------------------------
    public static final DetailConstants INSTANCE = new DetailConstants();

    /**
     * The store is fetched during static initialization, so it exists before any caller reads it.
     */
    public static final PrefsStore prefs = PrefsStore.instance.get(Strings.decode(""));

}
