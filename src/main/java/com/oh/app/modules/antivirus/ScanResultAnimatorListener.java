/*
 * Decides what a scan row shows when its progress animator ends, using only the values
 * createProgressAnimator passed in, and may start the activity's danger pulse.
 */
package com.oh.app.modules.antivirus;

import android.animation.Animator;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.oh.app.modules.antivirus.view.AntivirusTickView;

/**
 * When a row's progress animation ends at full progress, shows the tick for a
 * safe result, otherwise the danger mark, pulsing it if the pulse is still pending.
 */
public final class ScanResultAnimatorListener implements Animator.AnimatorListener {

    /**
     * The animator's target progress, not its current progress.
     */
    public final float alpha;
    /**
     * The row's safe flag.
     */
    public final boolean showTick;
    public final AntivirusTickView tickView;
    public final AppCompatImageView dangerView;
    public final AntiVirusScanActivity activity;

    public ScanResultAnimatorListener(float alpha, boolean showTick, AntivirusTickView tickView,
                               AppCompatImageView dangerView, AntiVirusScanActivity activity) {
        this.alpha = alpha;
        this.showTick = showTick;
        this.tickView = tickView;
        this.dangerView = dangerView;
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Exact comparison holds because callers pass the literal 1.0F; the virus row's 0.5 run
        // stops here.
        if (!(alpha == 1.0F)) {
            return;
        }
        if (showTick) {
            tickView.setVisibility(View.VISIBLE);
            tickView.startTickAnimation();
        } else {
            dangerView.setVisibility(View.VISIBLE);
            // Only a mark shown before any pulse has finished starts one; later marks just appear.
            if (activity.dangerPending.get()) {
                activity.startDangerPulse(dangerView);
            }
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
