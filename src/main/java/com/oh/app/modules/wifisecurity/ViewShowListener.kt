/*
 * Gets an image and a text view ready to animate in: when the animation starts, both become
 * visible but fully transparent.
 */
package com.oh.app.modules.wifisecurity

import android.animation.Animator
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView

internal class ViewShowListener(
    private val imageView: AppCompatImageView,
    private val textView: TextView
) : Animator.AnimatorListener {

    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationStart(animation: Animator) {
        imageView.visibility = View.VISIBLE
        textView.visibility = View.VISIBLE
        imageView.alpha = 0f
        textView.alpha = 0f
        // The image starts 0.8 of its width to the right, the same offset the slide-in begins
        // from, so it moves left into place without a jump.
        imageView.translationX = imageView.width * 0.8f
    }

}
