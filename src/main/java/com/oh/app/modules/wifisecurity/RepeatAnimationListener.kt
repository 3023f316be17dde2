/*
 * Starts a second animator each time the watched animation ends, so one animation runs right after
 * another; the other callbacks do nothing.
 */
package com.oh.app.modules.wifisecurity

import android.animation.Animator
import android.animation.ValueAnimator

class RepeatAnimationListener(private val animator: ValueAnimator) : Animator.AnimatorListener {

    override fun onAnimationEnd(animation: Animator) {
        animator.start()
    }

    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationStart(animation: Animator) {
    }

}
