/*
 * Animator listener that switches the fan view to VISIBLE when the animation it is attached to
 * starts. The end, cancel and repeat callbacks are empty, so this listener never hides the view
 * again.
 */
package app.mireria.anim;

import android.animation.Animator;
import android.view.View;

import com.oh.app.modules.mireria.view.FanScanView;

public final class FanScanVisibleListener implements Animator.AnimatorListener {

    public final FanScanView fanView;

    public FanScanVisibleListener(final FanScanView fanView) {
        super();

        this.fanView = fanView;
    }

    @Override
    public void onAnimationStart(final Animator animation) {
        this.fanView.setVisibility(View.VISIBLE);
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
