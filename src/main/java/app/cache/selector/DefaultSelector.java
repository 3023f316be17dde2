/*
 * Keeps the preference store and the key names used to count clicks on the recommendation
 * notifications. Every key and label is decoded once, at class initialisation, and stays fixed for
 * the life of the process.
 */
package app.cache.selector;

import app.core.storage.prefs.PrefsStore;
import lib.text.codec.Strings;

// Click counters of the recommendation notifications (ids 860501..860509) and the label sent with their events.
public final class DefaultSelector {
    public static final PrefsStore prefsStore = PrefsStore.get(Strings.decode(""));
    /**
     * An alias for the same store object, so reads and writes through either name reach the same
     * preferences.
     */
    public static final PrefsStore macro = prefsStore;
    public static final String analyticsExtras = Strings.decode("");

    // Counted when the notification itself is tapped.
    public static final String CLICK_COUNT_KEY_860501 = Strings.decode("");
    /**
     * Each of CLICK_COUNT_KEY_860502 through CLICK_COUNT_KEY_860509 plays the same role as
     * CLICK_COUNT_KEY_860501, for its own notification.
     */
    public static final String CLICK_COUNT_KEY_860502 = Strings.decode("");
    public static final String CLICK_COUNT_KEY_860503 = Strings.decode("");
    public static final String CLICK_COUNT_KEY_860504 = Strings.decode("");
    public static final String CLICK_COUNT_KEY_860505 = Strings.decode("");
    public static final String CLICK_COUNT_KEY_860506 = Strings.decode("");
    public static final String CLICK_COUNT_KEY_860507 = Strings.decode("");
    public static final String CLICK_COUNT_KEY_860508 = Strings.decode("");
    public static final String CLICK_COUNT_KEY_860509 = Strings.decode("");

    // Counted when the opened screen handles the notification's action.
    public static final String JUNK_CLEAN_CLICKS = Strings.decode("");
    /**
     * Each of these feature counters plays the same role as JUNK_CLEAN_CLICKS, for the feature it
     * names.
     */
    public static final String SPECIAL_CLEAN_CLICKS = Strings.decode("");
    public static final String PHONE_BOOST_CLICKS = Strings.decode("");
    public static final String SPACE_CLEAN_CLICKS = Strings.decode("");
    public static final String ANTIVIRUS_CLICKS = Strings.decode("");
    public static final String CPU_COOLER_CLICKS = Strings.decode("");
    public static final String BATTERY_SAVER_CLICKS = Strings.decode("");
    public static final String APP_LOCK_CLICKS = Strings.decode("");
    public static final String CLIPBOARD_CLICKS = Strings.decode("");

    private DefaultSelector() {
    }
}
