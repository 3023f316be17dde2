/*
 * A bottom panel that plays one animated round per bitmap. In each round the icon fades and slides
 * in, turns grey, then fades and slides out, while a BubbleView receives that round's colours. Two
 * AnimatorSets alternate: fadeInSet starts fadeOutSet when it ends, and SequenceListener restarts
 * fadeInSet for the next bitmap. A shared IntRef holds the round index. OptimizeCallback is told
 * after each fade-in and once after the last round.
 */
package com.oh.app.modules.batterysaver.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.oh.app.R
import java.util.concurrent.atomic.AtomicReferenceArray
import kotlin.jvm.internal.Ref

class OptimizeBottomView(
        context: Context, attr: AttributeSet?) : RelativeLayout(context, attr, 0) {
    /**
     * Caches views by id so lookups made on every animation frame skip findViewById.
     */
    private val cachedView: MutableMap<Int, View> = mutableMapOf()

    private var listener: OptimizeCallback? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_battery_saver_optimize_bottom_content, this, true)
    }

    // 组件内部优化findViewById,加入缓存：缓存一次后下次不用再查
    private fun findCachedView(id: Int): View? {
        return cachedView[id] ?: findViewById<View?>(id)?.also {
            cachedView[id] = it
        }
    }

    /**
     * Each round takes 160 ms of fade-in plus 1920 ms of fade-out set, so n bitmaps take about n ×
     * 2080 ms. bitmapList must be non-empty, and colorsList must hold at least as many entries,
     * since both are indexed by the round index.
     */
    @SuppressLint("")
    fun startAnimation(
            bitmapList: List<Bitmap>,
            colorsList: AtomicReferenceArray<IntArray>,
            count: Int
    ) {
        val fadeInDuration = 160L
        val fadeStayDuration = 980L
        val fadeOutDuration = 780L
        val swipeInDuration = 160L
        val swipeOutDuration = 160L
        //一张图片 发射气泡淡入动画
        val fadeIn = ObjectAnimator.ofFloat(findCachedView(R.id.optimizeIconImageView) as ImageView, View.ALPHA, 0.0f, 1.0f)
                .setDuration(fadeInDuration)
        // The start offset is the view's current width, which is 0 before layout, in which case no
        // slide is seen.
        val fadeInR = ObjectAnimator.ofFloat(findCachedView(R.id.optimizeIconImageView) as ImageView, View.TRANSLATION_X,
                -(findCachedView(R.id.optimizeIconImageView) as ImageView).width.toFloat(), 0.0f)
                .setDuration(swipeInDuration)
                .apply { this.interpolator = DecelerateInterpolator() }
        val fadeInSet = AnimatorSet().also {
            it.playTogether(fadeIn, fadeInR)
        }
        val fadeOut = ObjectAnimator.ofFloat(findCachedView(R.id.optimizeIconImageView) as ImageView, View.ALPHA, 1.0f, 0.0f)
                .setDuration(fadeOutDuration)
                .apply {
                    // The delay counts from when fadeOutSet starts, which is already after the
                    // fade-in, so the icon stays fully visible for 160 + 980 = 1140 ms before its
                    // 780 ms fade.
                    this.startDelay = fadeInDuration + fadeStayDuration
                }
        // The swipe-out ends together with the fade-out
        val fadeOutR = ObjectAnimator.ofFloat(findCachedView(R.id.optimizeIconImageView) as ImageView, View.TRANSLATION_X,
                0.0f, (findCachedView(R.id.optimizeIconImageView) as ImageView).width.toFloat())
                .setDuration(swipeOutDuration)
                .apply {
                    // 160 + 980 + 780 − 160 = 1760 ms of delay plus 160 ms of duration ends at
                    // 1920 ms.
                    this.startDelay = fadeInDuration + fadeStayDuration + fadeOutDuration - swipeOutDuration
                    this.interpolator = AccelerateInterpolator()
                }
        //一张图片 发射气泡去色动画
        val killBubbleBitmap = ValueAnimator.ofFloat(1.0f, 0.0f)
                .setDuration(fadeInDuration + fadeStayDuration)
                .apply {
                    // Each frame rebuilds the saturation filter, taking it from 1 (full colour) to
                    // 0 (grey) during the 1140 ms hold.
                    this.addUpdateListener { updateSaturation(this@OptimizeBottomView, it) }
                }
        val fadeOutSet = AnimatorSet().also {
            it.playTogether(killBubbleBitmap, fadeOut, fadeOutR)
        }
        // Round index shared with SequenceListener. It starts at 0 and picks the bitmap and bubble
        // colours for each round.
        val iRef = Ref.IntRef()

         fadeInSet.addListener(object : Animator.AnimatorListener {
            // Runs at each fade-in start, so the bitmap and bubble colours for the current index
            // are in place before the icon appears.
            override fun onAnimationStart(animation: Animator) {
                (findCachedView(R.id.optimizeIconImageView) as ImageView).setImageBitmap(bitmapList[iRef.element])
                (findCachedView(R.id.optimizeBubbleView) as BubbleView).let {
                    it.addBubbleColors(colorsList[iRef.element])
                    it.startAnim()
                }
                // Above 10 items the counter animator below drives the label instead. Otherwise
                // round 3 of 5 shows "3/5".
                if (count <= 10) {
                    (findCachedView(R.id.optimizeNumLabel) as TextView).text = "${iRef.element + 1}/${bitmapList.size}"
                }
            }

            override fun onAnimationEnd(animation: Animator) {}

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}
        })
        fadeInSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            // Chains every fade-in into the fade-out of the same round.
            override fun onAnimationEnd(animation: Animator) {
                listener?.onRoundEnd()
                fadeOutSet.start()
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}

        })
        fadeOutSet.addListener(SequenceListener(iRef, bitmapList, fadeInSet, this))
        fadeInSet.start()
        // The counter runs independently of the rounds, counting 0 to count linearly over 19200
        // ms.
        if (count > 10) {
            (ValueAnimator
                    .ofInt(0, count)
                    .setDuration(19200L)
                    .apply {
                        this.interpolator = LinearInterpolator()
                        this.addUpdateListener { updateCountLabel(this@OptimizeBottomView, count, it) }
                    })
                    .start()
        }
    }

    fun setAnimatorListener(listener: OptimizeCallback) {
        this.listener = listener
    }


    /**
     * Advances the shared index after each fade-out and restarts fadeInSet until every bitmap has
     * had a round. With 3 bitmaps it restarts after indices 0 and 1, then calls onAllEnd after
     * index 2.
     */
    class SequenceListener(private val iRef: Ref.IntRef,
                           private val bitmapList: List<Bitmap>,
                           private val fadeInSet: AnimatorSet,
                           private val view: OptimizeBottomView) : Animator.AnimatorListener {

        override fun onAnimationStart(animation: Animator) {

        }

        override fun onAnimationEnd(animation: Animator) {
            iRef.element++
            if (iRef.element < bitmapList.size) {
                fadeInSet.start()
            } else {
                // 结束了
                view.listener?.onAllEnd()
            }

        }

        override fun onAnimationCancel(animation: Animator) {}

        override fun onAnimationRepeat(animation: Animator) {}
    }

    interface OptimizeCallback {
        fun onAllEnd()
        fun onRoundEnd()
    }

    companion object {

        /**
         * Replaces the icon's colour filter with a saturation-only matrix for the current animated
         * value.
         */
        private fun updateSaturation(view: OptimizeBottomView, it: ValueAnimator) {
            val matrix = ColorMatrix()
            matrix.setSaturation(it.animatedValue as Float)
            val colorFilter = ColorMatrixColorFilter(matrix)
            (view.findCachedView(R.id.optimizeIconImageView) as ImageView).colorFilter = colorFilter
        }

        /**
         * Shows the counter's current integer over the total, for example "7/40" partway through a
         * count of 40.
         */
        private fun updateCountLabel(view: OptimizeBottomView, count: Int, it: ValueAnimator) {
            (view.findCachedView(R.id.optimizeNumLabel) as TextView).text = "${it.animatedValue as Int}/${count}"
        }

    }
}
