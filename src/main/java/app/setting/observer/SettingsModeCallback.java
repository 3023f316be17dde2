/*
 * A mode callback that switches SettingsModeManager to mode 0 or mode 1, each switch gated by its
 * own preference flag that defaults to true. Both apply methods share the manager's static
 * currentMode and lastSwitchTime, and they record the time and mode around the setMode call. A
 * repeated request for the mode that is already current is therefore dropped within 2000 ms of the
 * last switch. onReset does nothing.
 */
package app.setting.observer;

import com.main.app.callback.ModeCallback;
import app.core.storage.prefs.PrefsStore;

public final class SettingsModeCallback implements ModeCallback {
    @Override
    public void onReset() {
    }

    @Override
    public void applyFirstMode() {
        // Skipped when the same mode was already applied less than 2 seconds ago
        if (PrefsStore.Companion.get(SettingsModeManager.prefsName).getBoolean(SettingsModeManager.firstModeKey, true)
                && (SettingsModeManager.currentMode != 0 || System.currentTimeMillis() - SettingsModeManager.lastSwitchTime >= 2000L)) {
            // For example, with current mode 0 and the last switch at t=10000, a call at t=11500
            // gives 1500 < 2000 and is skipped. A switch from mode 1 goes ahead at once.
            SettingsModeManager.lastSwitchTime = System.currentTimeMillis();
            SettingsModeManager.INSTANCE.setMode(0);
            SettingsModeManager.currentMode = 0;
        }

    }

    @Override
    public void applySecondMode() {
        // Skipped when the same mode was already applied less than 2 seconds ago
        if (PrefsStore.Companion.get(SettingsModeManager.prefsName).getBoolean(SettingsModeManager.secondModeKey, true)
                && (SettingsModeManager.currentMode != 1 || System.currentTimeMillis() - SettingsModeManager.lastSwitchTime >= 2000L)) {
            // The timestamp is taken before setMode runs, so the 2000 ms window counts from the
            // start of the switch.
            SettingsModeManager.lastSwitchTime = System.currentTimeMillis();
            SettingsModeManager.INSTANCE.setMode(1);
            SettingsModeManager.currentMode = 1;
        }

    }
}
