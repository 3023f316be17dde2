/*
 * When its animation ends, it cancels the activity's scan animator and fades the sub-scan root
 * view to transparent over 180 ms. The fade's end action is a ScanFinishRunnable, which navigates
 * to the result.
 */
package app.antivirus.scan;

import android.animation.Animator;
import android.animation.ValueAnimator;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.oh.app.R;
import com.oh.app.modules.antivirus.AntiVirusScanActivity;

import lib.text.codec.Strings;

import kotlin.jvm.internal.Intrinsics;

public final class ScanFadeOutListener implements android.animation.Animator.AnimatorListener {
    public final AntiVirusScanActivity activity;

    public ScanFadeOutListener(AntiVirusScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, Strings.decode(""));
        ValueAnimator scanAnim = activity.animator;
        if (scanAnim != null) {
            // The scan animator is cancelled before the fade begins, so it no longer drives its
            // listeners while the view fades.
            scanAnim.cancel();
            ((ConstraintLayout) activity.findCachedView(R.id.subScanRootView)).animate().alpha(0.0F).setDuration(180L).withEndAction(new ScanFinishRunnable(activity)).start();
        } else {
            // An unset scan animator raises Kotlin's uninitialized-property exception, so the
            // throw that follows is never reached.
            Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
            throw null;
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
