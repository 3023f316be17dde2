/*
 * Adapts an Animator listener to a Kotlin callback that runs only when the animation ends; start,
 * cancel and repeat do nothing.
 */
package com.oh.app.modules.spaceclean.view;

import android.animation.Animator;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class AnimationEndListener implements Animator.AnimatorListener {

    public final Function0<Unit> callback;

    public AnimationEndListener(Function0<Unit> callback) {
        this.callback = callback;
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // A null callback is allowed, in which case the end of the animation is simply ignored.
        if (callback != null) {
            callback.invoke();
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
