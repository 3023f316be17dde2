/*
 * When its animation ends, it builds the activity's layout animator for the scan layout and starts
 * it. This is the same slide that ScanCompleteListener runs, but without any outcome check or
 * navigation.
 */
package app.antivirus.scan;

import android.animation.Animator;
import android.widget.LinearLayout;

import com.oh.app.R;
import com.oh.app.modules.antivirus.AntiVirusScanActivity;

import core.shared.util.ui.res.ResUtils;
import lib.text.codec.Strings;

import kotlin.jvm.internal.Intrinsics;

public final class ScanSlideListener implements android.animation.Animator.AnimatorListener {
    public final AntiVirusScanActivity activity;

    public ScanSlideListener(AntiVirusScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, Strings.decode(""));
        // The offset is -72.6 dp converted to pixels for the current screen density. It is passed
        // with 0 as the first argument, as in ScanCompleteListener.
        float offset = ResUtils.dpToPx(-72.6f);
        LinearLayout layout = (LinearLayout) activity.findCachedView(R.id.virusScanLinear);
        Intrinsics.checkNotNullExpressionValue(layout, Strings.decode(""));
        Animator slideAnim = activity.createFadeOutAnimator(0L, offset, layout);
        slideAnim.start();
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
