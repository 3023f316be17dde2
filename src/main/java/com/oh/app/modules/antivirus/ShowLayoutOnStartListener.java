/*
 * Animator listener that createFadeInAnimator attaches to each row's fade-in, so rows that
 * startScanAnimations hid as INVISIBLE become visible when that animator starts; its other
 * callbacks do nothing.
 */
package com.oh.app.modules.antivirus;

import android.animation.Animator;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Makes the row visible when its fade-in animation starts.
 */
public final class ShowLayoutOnStartListener implements Animator.AnimatorListener {

    public final LinearLayout layout;

    public ShowLayoutOnStartListener(LinearLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        layout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
