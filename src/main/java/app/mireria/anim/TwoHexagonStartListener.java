/*
 * Animator listener that sets the hexagon border view's started flag when the animation it is
 * attached to starts. The end, cancel and repeat callbacks are empty, so nothing here resets the
 * flag after the animation stops.
 */
package app.mireria.anim;

import android.animation.Animator;

import com.oh.app.modules.mireria.view.TwoHexagonBorderView;

public final class TwoHexagonStartListener implements Animator.AnimatorListener {

    public final TwoHexagonBorderView borderView;

    public TwoHexagonStartListener(final TwoHexagonBorderView borderView) {
        super();

        this.borderView = borderView;
    }

    @Override
    public void onAnimationStart(final Animator animation) {
        this.borderView.started = true;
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
