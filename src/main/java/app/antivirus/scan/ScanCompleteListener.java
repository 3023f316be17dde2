/*
 * Reacts to the end of the percent animation by showing the scan outcome and moving on to the
 * result screen. It acts only when the activity is still started and its percent reached 100. It
 * then shows the tick view when no threats were found, or the danger image when they were. Finally
 * it slides the scan layout and navigates to the result.
 */
package app.antivirus.scan;

import android.animation.Animator;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.oh.app.R;
import com.oh.app.modules.antivirus.AntiVirusScanActivity;
import com.oh.app.modules.antivirus.view.AntivirusTickView;

import core.shared.util.ui.res.ResUtils;
import lib.text.codec.Strings;

import kotlin.jvm.internal.Intrinsics;

public final class ScanCompleteListener implements android.animation.Animator.AnimatorListener {
    public final AntiVirusScanActivity activity;

    public ScanCompleteListener(AntiVirusScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, Strings.decode(""));
        // On Android a cancelled animation also reaches onAnimationEnd. In that case the percent
        // is below 100, so a partial run shows no outcome and does not navigate.
        if (activity.isStarted && activity.scanPercent == 100) {
            if (!activity.threatsFound) {
                ((AntivirusTickView) activity.findCachedView(R.id.virusScanTickImageView)).setVisibility(View.VISIBLE);
                ((AntivirusTickView) activity.findCachedView(R.id.virusScanTickImageView)).playTickAnimation();
            } else {
                ((AppCompatImageView) activity.findCachedView(R.id.virusScanDangerImageView)).setVisibility(View.VISIBLE);
                // The danger image is made visible whenever threats were found, but its pulse
                // starts only while the activity's danger-pending flag is set.
                if (activity.dangerPending.get()) {
                    AppCompatImageView dangerImageView = (AppCompatImageView) activity.findCachedView(R.id.virusScanDangerImageView);
                    Intrinsics.checkNotNullExpressionValue(dangerImageView, Strings.decode(""));
                    activity.startDangerPulse(dangerImageView);
                }
            }
            // The layout offset is -72.6 dp converted to pixels. Navigation is requested right
            // after the slide animator starts, not when it ends.
            float offset = ResUtils.dpToPx(-72.6f);
            LinearLayout layout = (LinearLayout) activity.findCachedView(R.id.virusScanLinear);
            Intrinsics.checkNotNullExpressionValue(layout, Strings.decode(""));
            Animator slideAnim = activity.createFadeOutAnimator(0L, offset, layout);
            slideAnim.start();
            AntiVirusScanActivity.navigateToResult(activity);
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
