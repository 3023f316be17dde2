package app.setting.observer;

import com.main.app.callback.ModeCallback;

import java.util.concurrent.atomic.AtomicBoolean;

import app.core.storage.prefs.PrefsStore;
import lib.text.codec.Strings;

// Keeps the app in one of two modes, each with an on/off switch in prefsName; a change of a switch
// (observers, or a SettingChangeReceiver broadcast) decides the mode again.
public final class SettingsModeManager {
    public static final SettingsModeManager INSTANCE = new SettingsModeManager();
    public static final String prefsName = Strings.decode("");
    public static final String firstModeKey = Strings.decode("");
    public static final String secondModeKey = Strings.decode("");
    public static final String modeKey = Strings.decode("");
    // -1 while no mode is applied.
    public static volatile int currentMode = -1;
    public static volatile long lastSwitchTime;
    public static ModeCallback callback = new SettingsModeCallback();
    private static final AtomicBoolean started = new AtomicBoolean(false);

    private SettingsModeManager() {
    }

    public final void start() {
        if (!started.compareAndSet(false, true)) {
            return;
        }
        currentMode = PrefsStore.get(prefsName).getInt(modeKey, -1);
        PrefsStore.Companion.registerObserver(prefsName, firstModeKey, new PrimarySettingObserver());
        PrefsStore.Companion.registerObserver(prefsName, secondModeKey, new SecondarySettingObserver());
        onSettingChanged();
    }

    // The first mode wins while its switch is on; the second applies when only its switch is on.
    public final void onSettingChanged() {
        PrefsStore prefs = PrefsStore.get(prefsName);
        if (prefs.getBoolean(firstModeKey, true)) {
            callback.applyFirstMode();
        } else if (prefs.getBoolean(secondModeKey, true)) {
            callback.applySecondMode();
        } else {
            callback.onReset();
        }
    }

    public final void setMode(int mode) {
        PrefsStore.get(prefsName).putInt(modeKey, mode);
    }
}
