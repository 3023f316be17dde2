/*
 * Handles an unlock by notifying LockThemeManager's callback, if set, and bumping an unlock
 * counter in its shared preferences.
 */
package app.lock.monitor;

import lib.text.codec.Strings;
import app.applock.window.LockWindowController;

public final class AppLockEventListener implements LockWindowController.UnlockCallback {

    @Override
    public void onUnlocked(String packageName) {
        LockThemeManager.LockPageCallback callback = LockThemeManager.callback;
        if (callback != null) {
            callback.onPackageChanged(packageName);
        }
        // A missing key reads as 0, so the first unlock stores 1.
        LockThemeManager.preferences.putInt(Strings.decrypt(""),
                LockThemeManager.preferences.getInt(Strings.decrypt(""), 0) + 1);
    }
}
