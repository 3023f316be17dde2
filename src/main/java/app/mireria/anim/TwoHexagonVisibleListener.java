/*
 * Animator listener that makes the hexagon border view VISIBLE when the animation it is attached
 * to starts. The end, cancel and repeat callbacks are empty, so the view is never hidden again by
 * this listener.
 */
package app.mireria.anim;

import android.animation.Animator;
import android.view.View;

import com.oh.app.modules.mireria.view.TwoHexagonBorderView;

public final class TwoHexagonVisibleListener implements Animator.AnimatorListener {

    public final TwoHexagonBorderView borderView;

    public TwoHexagonVisibleListener(final TwoHexagonBorderView borderView) {
        super();

        this.borderView = borderView;
    }

    @Override
    public void onAnimationStart(final Animator animation) {
        this.borderView.setVisibility(View.VISIBLE);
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
