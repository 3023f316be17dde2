package com.main.app.callback;

// Receives the mode decided by SettingsModeManager.
public interface ModeCallback {
    void onReset();

    void applyFirstMode();

    void applySecondMode();
}
