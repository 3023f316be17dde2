/*
 * Handles the end of the opening scan animation. If the activity is still started and the scan has
 * already finished, it completes the progress at once. Otherwise it starts a 25-second linear
 * animation from the current percent to 100 and stores it as the activity's loop animator.
 * PercentUpdateListener applies its frames, and ScanCompleteListener handles its end. Starting
 * that animation also sets the activity's backgrounded flag.
 */
package app.antivirus.scan;

import android.animation.Animator;
import android.animation.ValueAnimator;

import com.oh.app.modules.antivirus.AntiVirusScanActivity;

import lib.text.codec.Strings;

import kotlin.jvm.internal.Intrinsics;

public final class ScanStartListener implements android.animation.Animator.AnimatorListener {
    public final AntiVirusScanActivity activity;

    public ScanStartListener(AntiVirusScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, Strings.decode(""));
        Strings.decode("");
        Strings.decode("");
        // A stopped activity gets neither the completion nor a new animator.
        if (activity.isStarted) {
            if (activity.scanFinished.get()) {
                AntiVirusScanActivity.finishScanProgress(activity);
            } else {
                // Starting from the current percent lets the count continue instead of jumping
                // back. If the percent is already 100, the animator holds that value for 25
                // seconds before ScanCompleteListener runs.
                ValueAnimator valueAnimator = ValueAnimator.ofInt(activity.scanPercent, 100);
                valueAnimator.setInterpolator(activity.linearInterpolator);
                valueAnimator.setDuration(25000L);
                valueAnimator.addUpdateListener(new PercentUpdateListener(activity));
                Intrinsics.checkNotNullExpressionValue(valueAnimator, "");
                valueAnimator.addListener(new ScanCompleteListener(activity));
                activity.loopAnimator = valueAnimator;
                ValueAnimator valueAnimator2 = activity.loopAnimator;
                if (valueAnimator2 != null) {
                    valueAnimator2.start();
                }
                activity.scanBackgrounded.set(true);
            }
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
