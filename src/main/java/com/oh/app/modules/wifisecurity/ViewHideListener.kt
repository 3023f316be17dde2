/*
 * Hides an image and a text view when the animation it listens to ends, so a faded-out item stops
 * taking up layout space.
 */
package com.oh.app.modules.wifisecurity

import android.animation.Animator
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView

internal class ViewHideListener(
    private val imageView: AppCompatImageView,
    private val textView: TextView
) : Animator.AnimatorListener {

    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        imageView.visibility = View.GONE
        textView.visibility = View.GONE
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationStart(animation: Animator) {
    }

}
