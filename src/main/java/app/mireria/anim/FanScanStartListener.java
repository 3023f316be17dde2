/*
 * Animator listener that sets the fan view's coverVisible flag when the animation it is attached
 * to starts. The end, cancel and repeat callbacks are empty, so nothing here ever clears the flag
 * again.
 */
package app.mireria.anim;

import android.animation.Animator;

import com.oh.app.modules.mireria.view.FanScanView;

public final class FanScanStartListener implements Animator.AnimatorListener {

    public final FanScanView fanView;

    public FanScanStartListener(final FanScanView fanView) {
        super();

        this.fanView = fanView;
    }

    @Override
    public void onAnimationStart(final Animator animation) {
        this.fanView.coverVisible = true;
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
    }

    @Override
    public void onAnimationCancel(final Animator animation) {
    }

    @Override
    public void onAnimationRepeat(final Animator animation) {
    }
}
