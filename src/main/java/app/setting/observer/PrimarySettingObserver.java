/*
 * A content observer built with a null handler that passes every change notification to
 * SettingsModeManager.onSettingChanged, ignoring selfChange.
 */
package app.setting.observer;

import android.database.ContentObserver;

public final class PrimarySettingObserver extends ContentObserver {
    @Override
    public void onChange(boolean selfChange) {
        SettingsModeManager.INSTANCE.onSettingChanged();
    }

    public PrimarySettingObserver() {
        super(null);
    }
}
