/*
 * Verifies how the app picks its mode from two boolean switches in one PrefsStore file, with the
 * broadcast receiver and the secondary observer each recomputing the mode and storing it under
 * modeKey. modeAfterChange sends an explicit broadcast to the receiver, drains the main looper and
 * reads the stored mode back. It returns -1 when nothing was written.
 */
package app.setting.observer;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.core.storage.prefs.PrefsStore;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SettingChangeReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private int modeAfterChange() {
        app.sendBroadcast(new Intent(app, SettingChangeReceiver.class));
        ShadowLooper.idleMainLooper();
        return PrefsStore.get(SettingsModeManager.prefsName).getInt(SettingsModeManager.modeKey, -1);
    }

    @Test
    public void switchingTheFirstModeOffAndOnMovesTheAppBetweenModes() {
        PrefsStore prefs = PrefsStore.get(SettingsModeManager.prefsName);
        // The static currentMode is set to -1 so that a value left by an earlier run doesn't
        // decide this one; the first change then writes mode 0.
        SettingsModeManager.currentMode = -1;
        assertEquals(0, modeAfterChange());

        prefs.putBoolean(SettingsModeManager.firstModeKey, false);
        assertEquals(1, modeAfterChange());
        // the observers decide again the same way
        prefs.putInt(SettingsModeManager.modeKey, -1);
        SettingsModeManager.currentMode = -1;
        // onChange is called directly with both the stored mode and currentMode reset, and the
        // observer must reach the same mode 1 as the receiver.
        new SecondarySettingObserver().onChange(false);
        assertEquals(1, prefs.getInt(SettingsModeManager.modeKey, -1));

        prefs.putBoolean(SettingsModeManager.firstModeKey, true);
        assertEquals(0, modeAfterChange());
        // with both switches off no mode is applied again
        prefs.putBoolean(SettingsModeManager.firstModeKey, false);
        prefs.putBoolean(SettingsModeManager.secondModeKey, false);
        // With both switches off, the stored mode stays at 0, the last one written.
        assertEquals(0, modeAfterChange());
    }
}
