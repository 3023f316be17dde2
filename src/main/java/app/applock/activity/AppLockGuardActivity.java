/*
 * Covers an activity with the app's own lock screen each time it starts. onStart launches
 * LockSelfActivity for a result unless a one-shot skip flag is set or the current version code
 * equals the static verified code. It also needs a password set, the app in the foreground and a
 * lock required. A cancelled result from request 301 finishes the activity.
 */
package app.applock.activity;

import android.annotation.SuppressLint;
import android.content.Intent;

import com.oh.app.modules.applock.lockscreen.LockSelfActivity;

import shared.app.util.system.device.DeviceInfo;
import lib.text.codec.Strings;
import app.lock.monitor.WifiSecurityPrefs;
import app.main.permission.check.AppStateChecker;

import java.util.LinkedHashMap;

import kotlin.jvm.internal.Intrinsics;

@SuppressLint({"Registered"})
public class AppLockGuardActivity extends LockActivityBase {
    // Static, so every instance shares it; the lock is skipped while it equals the current app
    // version code.
    public static int verifiedVersionCode = -1;
    public boolean skipNextLock;

    public AppLockGuardActivity() {
        // The allocated map is not kept.
        new LinkedHashMap<>();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A true flag suppresses exactly one lock check and is cleared, so the next onStart checks
        // again.
        if (this.skipNextLock) {
            this.skipNextLock = false;
        } else if (DeviceInfo.getAppVersionCode() != verifiedVersionCode && WifiSecurityPrefs.isPasswordSet() && AppStateChecker.isAppForeground() && AppStateChecker.isLockRequired()) {
            // FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP
            Intent intent = new Intent(this, LockSelfActivity.class).addFlags(603979776);
            Intrinsics.checkNotNullExpressionValue(intent, Strings.get(""));
            // Request code 301 must match the check in onActivityResult.
            startActivityForResult(intent, 301);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 301) {
            // Close this screen when the lock screen was cancelled
            if (resultCode == 0) {
                finish();
            }
        }
    }
}
