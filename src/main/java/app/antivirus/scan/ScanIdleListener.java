/*
 * On animation end, it increments the retry counter in ScanState and refreshes the activity's scan
 * number. It does this only while WifiSecurityPrefs reports no password set. The cancel, repeat
 * and start callbacks only null-check their argument.
 */
package app.antivirus.scan;

import android.animation.Animator;

import com.oh.app.modules.antivirus.AntiVirusScanActivity;

import lib.text.codec.Strings;
import app.lock.monitor.WifiSecurityPrefs;

import kotlin.jvm.internal.Intrinsics;

public final class ScanIdleListener implements android.animation.Animator.AnimatorListener {
    public final AntiVirusScanActivity activity;

    public ScanIdleListener(AntiVirusScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, Strings.decode(""));
        if (!WifiSecurityPrefs.isPasswordSet()) {
            ScanState state = ScanState.INSTANCE;
            // The counter is a static field in ScanState, so it is shared with every other
            // listener that increments it and outlives this activity.
            ScanState.retryCount++;
            AntiVirusScanActivity.refreshScanNum(activity);
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, Strings.decode(""));
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, Strings.decode(""));
    }

    @Override
    public void onAnimationStart(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, Strings.decode(""));
    }
}
