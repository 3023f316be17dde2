/*
 * Reads and writes two boolean preference flags that record whether the view and banner widgets
 * are placed. BoostWidgetController observes these keys, so each write can change whether its
 * receiver is registered.
 */
package app.widget.boost;

import lib.text.codec.Strings;
import app.core.storage.prefs.PrefsStore;

public final class WidgetSettings {
    public static final String TAG = Strings.text("");
    public static final String PREFS_NAME = Strings.text("");
    public static final String KEY_VIEW_WIDGET = Strings.text("");
    public static final String KEY_BANNER_WIDGET = Strings.text("");
    public static final WidgetSettings INSTANCE = new WidgetSettings();
    public static final WidgetSettings instance = INSTANCE;

    public final boolean hasAnyWidget() {
        // Both flags default to false, so before the first sync no widget counts as placed and the
        // controller stays disabled.
        return hasViewWidget() || PrefsStore.INSTANCE.getPrefs(PREFS_NAME).getBoolean(KEY_BANNER_WIDGET, false);
    }

    public final boolean hasViewWidget() {
        return PrefsStore.INSTANCE.getPrefs(PREFS_NAME).getBoolean(KEY_VIEW_WIDGET, false);
    }

    public final void setBannerWidget(boolean z) {
        PrefsStore.INSTANCE.getPrefs(PREFS_NAME).putBoolean(KEY_BANNER_WIDGET, z);
    }

    public final void setViewWidget(boolean z) {
        PrefsStore.INSTANCE.getPrefs(PREFS_NAME).putBoolean(KEY_VIEW_WIDGET, z);
    }
}
