/*
 * Drives a scan widget made of seven CircleView dots, a hexagon ripple view, an inner scan view
 * and a hexagon outer background. startScan sets isScanning, then builds an AnimatorSet once and
 * starts it; the set moves every dot from its laid-out spot along a fixed path, shrinking and
 * brightening it, and replays itself each time it ends while isScanning stays true. stopScan
 * clears the flag and cancels the set, then hands the ripple view a callback. That callback fades
 * the inner border and outer background out, and the outer fade's listener is given
 * startRippleLoop, a two-second repeating clock that refires the ripple and button animators.
 * Every child lookup goes through getCachedView, which memoizes findViewById.
 */
package com.oh.app.main.home.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.LinearInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import app.core.common.anim.evaluator.BezierPointEvaluator
import app.core.common.anim.evaluator.PointFEvaluator
import app.home.hexagon.listener.HexagonInnerBorderListener
import app.home.hexagon.listener.HexagonOuterBackgroundListener
import f.j.b.j.a.DimensionUtils
import com.oh.app.R
import com.oh.app.common.view.CircleView
import kotlin.jvm.internal.Ref

/**
 * Has only the (Context, AttributeSet) constructor, so it is built by XML inflation; it passes 0
 * as the default style attribute.
 */
class ScanView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs, 0) {

    /**
     * Read by the AnimatorSet end listener: while this is true, the circle set starts again each
     * time it finishes. startScan sets it, and stopScan clears it before cancelling the set.
     */
    var isScanning = false


    /**
     * Maps view ids to views that getCachedView has already found; only non-null lookups are
     * stored, so an id that failed is searched again on the next call.
     */
    private val viewCache = mutableMapOf<Int, View>()


    /**
     * One AccelerateInterpolator shared by all seven circle animators, so every dot starts slowly
     * and speeds up toward its end point.
     */
    private val interpolator = AccelerateInterpolator()

    init {
        // attachToRoot is true, so the layout's views become children of this ConstraintLayout and
        // findViewById on this view reaches them.
        LayoutInflater.from(context).inflate(R.layout.layout_main_appbar_scan_view, this, true)

    }


    /**
     * Builds the first dot's animator. It reads the dot's x and y once, when it is built, so the
     * path stays tied to wherever layout had put the dot at that moment. The animator moves a
     * PointF from pro2, the current spot, to pro3, which is dpToPx(161) right and dpToPx(97) up,
     * with pro1 passed to PointFEvaluator; each frame writes the point into x and y.
     */
    private fun getCircleView1Animator(): Animator {
        (getCachedView(R.id.circleView1) as CircleView).alpha = 0F
        (getCachedView(R.id.circleView1) as CircleView).visibility = View.VISIBLE

        val pro1 = PointF(
            (getCachedView(R.id.circleView1) as CircleView).x + DimensionUtils.dpToPx(48),
            (getCachedView(R.id.circleView1) as CircleView).y - DimensionUtils.dpToPx(70)
        )
        val pro2 = PointF(
            (getCachedView(R.id.circleView1) as CircleView).x,
            (getCachedView(R.id.circleView1) as CircleView).y
        )
        val pro3 = PointF(
            (getCachedView(R.id.circleView1) as CircleView).x + DimensionUtils.dpToPx(161),
            (getCachedView(R.id.circleView1) as CircleView).y - DimensionUtils.dpToPx(97)
        )
        val evaluator = PointFEvaluator(pro1)
        val animator =
            ObjectAnimator.ofObject(evaluator, pro2, pro3).setDuration(1040)
        animator.interpolator = interpolator
        val pointF = Ref.ObjectRef<PointF>()
        animator.addUpdateListener {

            pointF.element = it.animatedValue as PointF
            (getCachedView(R.id.circleView1) as CircleView).x = pointF.element!!.x
            (getCachedView(R.id.circleView1) as CircleView).y = pointF.element!!.y

            // Scale falls linearly with the fraction from 1.0 to 0.3; at fraction 0.5 it is (1 -
            // 0.5) * 0.7 + 0.3 = 0.65.
            val scale = (1 - it.animatedFraction) * 0.7 + 0.3
            val scaleFloat = Ref.FloatRef()
            scaleFloat.element = scale.toFloat()
            (getCachedView(R.id.circleView1) as CircleView).scaleX = scaleFloat.element

            (getCachedView(R.id.circleView1) as CircleView).scaleY = scaleFloat.element

            // Alpha rises from 0.2 to 0.58 over the run, for example 0.2 + 0.5 * 0.38 = 0.39 at
            // the midpoint, so the dot brightens as it shrinks.
            val alpha = 0.2f + it.animatedFraction * 0.38f
            (getCachedView(R.id.circleView1) as CircleView).alpha = alpha
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            // Hides the dot when it finishes. x and y stay at pro3, so this keeps the parked dot
            // out of sight until the next run puts it back at pro2. A started animator that is
            // cancelled also reports end, so this runs on cancel as well.
            override fun onAnimationEnd(animation: Animator) {
                (getCachedView(R.id.circleView1) as CircleView).alpha = 0F
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }

        })
        return animator
    }

    /**
     * Second dot, built like the first, but with a BezierPointEvaluator given pro1 and pro2, both
     * left of and below the dot. The move runs from the dot's spot pro3 to pro4, dpToPx(130) left
     * and dpToPx(55) down. Scale, alpha and end handling match the first dot.
     */
    private fun getCircleView2Animator(): Animator {
        (getCachedView(R.id.circleView2) as CircleView).alpha = 0F
        (getCachedView(R.id.circleView2) as CircleView).visibility = View.VISIBLE
        val pro1 = PointF(
            (getCachedView(R.id.circleView2) as CircleView).x - DimensionUtils.dpToPx(70),
            (getCachedView(R.id.circleView2) as CircleView).y + DimensionUtils.dpToPx(10)
        )
        val pro2 = PointF(
            (getCachedView(R.id.circleView2) as CircleView).x - DimensionUtils.dpToPx(90),
            (getCachedView(R.id.circleView2) as CircleView).y + DimensionUtils.dpToPx(30)
        )
        val evaluator = BezierPointEvaluator(pro1, pro2)

        val pro3 = PointF(
            (getCachedView(R.id.circleView2) as CircleView).x,

            (getCachedView(R.id.circleView2) as CircleView).y
        )
        val pro4 = PointF(
            (getCachedView(R.id.circleView2) as CircleView).x - DimensionUtils.dpToPx(130),
            (getCachedView(R.id.circleView2) as CircleView).y + DimensionUtils.dpToPx(55)
        )
        val animator =
            ObjectAnimator.ofObject(evaluator, pro3, pro4).setDuration(1040)
        animator.interpolator = interpolator
        val pointF = Ref.ObjectRef<PointF>()
        animator.addUpdateListener {
            pointF.element = it.animatedValue as PointF
            (getCachedView(R.id.circleView2) as CircleView).x = pointF.element!!.x
            (getCachedView(R.id.circleView2) as CircleView).y = pointF.element!!.y

            val scale = (1 - it.animatedFraction) * 0.7 + 0.3
            val scaleFloat = Ref.FloatRef()
            scaleFloat.element = scale.toFloat()
            (getCachedView(R.id.circleView2) as CircleView).scaleX = scaleFloat.element

            (getCachedView(R.id.circleView2) as CircleView).scaleY = scaleFloat.element

            val alpha = 0.2f + it.animatedFraction * 0.38f
            (getCachedView(R.id.circleView2) as CircleView).alpha = alpha
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                (getCachedView(R.id.circleView2) as CircleView).alpha = 0F
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })
        return animator
    }

    /**
     * Third dot, built like the second, with points to the right and below, ending dpToPx(115)
     * right and dpToPx(60) down. The 240 ms startDelay makes it trail the first two, so it runs
     * from 240 to 1280 ms of each cycle.
     */
    private fun getCircleView3Animator(): Animator {
        (getCachedView(R.id.circleView3) as CircleView).alpha = 0F
        (getCachedView(R.id.circleView3) as CircleView).visibility = View.VISIBLE
        val pro1 = PointF(
            (getCachedView(R.id.circleView3) as CircleView).x + DimensionUtils.dpToPx(30),
            (getCachedView(R.id.circleView3) as CircleView).y + DimensionUtils.dpToPx(30)
        )
        val pro2 = PointF(
            (getCachedView(R.id.circleView3) as CircleView).x + DimensionUtils.dpToPx(120),
            (getCachedView(R.id.circleView3) as CircleView).y + DimensionUtils.dpToPx(30)
        )
        val evaluator = BezierPointEvaluator(pro1, pro2)

        val pro3 = PointF(
            (getCachedView(R.id.circleView3) as CircleView).x,
            (getCachedView(R.id.circleView3) as CircleView).y
        )
        val pro4 = PointF(
            (getCachedView(R.id.circleView3) as CircleView).x + DimensionUtils.dpToPx(115),
            (getCachedView(R.id.circleView3) as CircleView).y + DimensionUtils.dpToPx(60)
        )
        val animator =
            ObjectAnimator.ofObject(evaluator, pro3, pro4).setDuration(1040)
        animator.startDelay = 240
        animator.interpolator = interpolator
        val pointF = Ref.ObjectRef<PointF>()
        animator.addUpdateListener {
            pointF.element = it.animatedValue as PointF
            (getCachedView(R.id.circleView3) as CircleView).x = pointF.element!!.x
            (getCachedView(R.id.circleView3) as CircleView).y = pointF.element!!.y

            val scale = (1 - it.animatedFraction) * 0.7 + 0.3
            val scaleFloat = Ref.FloatRef()
            scaleFloat.element = scale.toFloat()
            (getCachedView(R.id.circleView3) as CircleView).scaleX = scaleFloat.element

            (getCachedView(R.id.circleView3) as CircleView).scaleY = scaleFloat.element

            val alpha = 0.2f + it.animatedFraction * 0.38f
            (getCachedView(R.id.circleView3) as CircleView).alpha = alpha
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                (getCachedView(R.id.circleView3) as CircleView).alpha = 0F
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })
        return animator
    }

    /**
     * Fourth dot. It moves by translationX and translationY instead of x and y, going from 0 to
     * (dpToPx(-10), dpToPx(-45)) scaled by the fraction, so it heads up and a little left. It
     * starts 560 ms into the cycle.
     */
    private fun getCircleView4Animator(): Animator {
        (getCachedView(R.id.circleView4) as CircleView).alpha = 0F
        (getCachedView(R.id.circleView4) as CircleView).visibility = View.VISIBLE
        val animator = ValueAnimator.ofFloat(
            0F, 1F
        ).setDuration(1040)
        animator.startDelay = 560
        animator.interpolator = interpolator
        animator.addUpdateListener {
            (getCachedView(R.id.circleView4) as CircleView).translationX =
                DimensionUtils.dpToPx(-10) * it.animatedFraction
            (getCachedView(R.id.circleView4) as CircleView).translationY =
                DimensionUtils.dpToPx(-45) * it.animatedFraction
            val scale = (1 - it.animatedFraction) * 0.7 + 0.3
            val scaleFloat = Ref.FloatRef()
            scaleFloat.element = scale.toFloat()
            (getCachedView(R.id.circleView4) as CircleView).scaleX = scaleFloat.element

            (getCachedView(R.id.circleView4) as CircleView).scaleY = scaleFloat.element

            // Unlike the first three dots, alpha starts at 0 and reaches 0.8 at the end, for
            // example 0.4 at fraction 0.5.
            val alpha = it.animatedFraction * 0.8f
            (getCachedView(R.id.circleView4) as CircleView).alpha = alpha

        }

        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            // Translation stays at its end offset; hiding is enough, because the next run's first
            // frame sets translation back near zero.
            override fun onAnimationEnd(animation: Animator) {
                (getCachedView(R.id.circleView4) as CircleView).alpha = 0F
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })
        return animator
    }

    /**
     * Fifth dot, with the same timing as the fourth (a 560 ms delay, ending at 1600 ms), but it
     * travels further, to (dpToPx(-24), dpToPx(-67)).
     */
    private fun getCircleView5Animator(): Animator {
        (getCachedView(R.id.circleView5) as CircleView).alpha = 0F
        (getCachedView(R.id.circleView5) as CircleView).visibility = View.VISIBLE
        val animator = ValueAnimator.ofFloat(
            0F, 1F
        ).setDuration(1040)
        animator.startDelay = 560
        animator.interpolator = interpolator
        animator.addUpdateListener {
            (getCachedView(R.id.circleView5) as CircleView).translationX =
                DimensionUtils.dpToPx(-24) * it.animatedFraction
            (getCachedView(R.id.circleView5) as CircleView).translationY =
                DimensionUtils.dpToPx(-67) * it.animatedFraction
            val scale = (1 - it.animatedFraction) * 0.7 + 0.3
            val scaleFloat = Ref.FloatRef()
            scaleFloat.element = scale.toFloat()
            (getCachedView(R.id.circleView5) as CircleView).scaleX = scaleFloat.element

            (getCachedView(R.id.circleView5) as CircleView).scaleY = scaleFloat.element

            val alpha = it.animatedFraction * 0.8f
            (getCachedView(R.id.circleView5) as CircleView).alpha = alpha

        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                (getCachedView(R.id.circleView5) as CircleView).alpha = 0F
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }

        })
        return animator
    }

    /**
     * Sixth dot. It starts at 1000 ms and moves right and up to (dpToPx(63.7), dpToPx(-36)); with
     * a 1040 ms duration it ends at 2040 ms, together with the seventh dot the last to finish in
     * the cycle.
     */
    private fun getCircleView6Animator(): Animator {
        (getCachedView(R.id.circleView6) as CircleView).alpha = 0F
        (getCachedView(R.id.circleView6) as CircleView).visibility = View.VISIBLE
        val animator = ValueAnimator.ofFloat(
            0F, 1F
        ).setDuration(1040)
        animator.startDelay = 1000
        animator.interpolator = interpolator
        animator.addUpdateListener {
            (getCachedView(R.id.circleView6) as CircleView).translationX =
                it.animatedFraction * DimensionUtils.dpToPx(63.7F)
            (getCachedView(R.id.circleView6) as CircleView).translationY =
                DimensionUtils.dpToPx(-36) * it.animatedFraction
            val scale = (1 - it.animatedFraction) * 0.7 + 0.3
            val scaleFloat = Ref.FloatRef()
            scaleFloat.element = scale.toFloat()
            (getCachedView(R.id.circleView6) as CircleView).scaleX = scaleFloat.element

            (getCachedView(R.id.circleView6) as CircleView).scaleY = scaleFloat.element

            val alpha = it.animatedFraction * 0.8f
            (getCachedView(R.id.circleView6) as CircleView).alpha = alpha

        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                (getCachedView(R.id.circleView6) as CircleView).alpha = 0F
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }

        })
        return animator
    }

    /**
     * Seventh dot. It starts at 1000 ms and moves diagonally up and left by dpToPx(54) on both
     * axes.
     */
    private fun getCircleView7Animator(): Animator {
        (getCachedView(R.id.circleView7) as CircleView).alpha = 0F
        (getCachedView(R.id.circleView7) as CircleView).visibility = View.VISIBLE
        val animator = ValueAnimator.ofFloat(
            0F, 1F
        ).setDuration(1040)
        animator.startDelay = 1000
        animator.interpolator = interpolator
        animator.addUpdateListener {
            (getCachedView(R.id.circleView7) as CircleView).translationX =
                DimensionUtils.dpToPx(-54) * it.animatedFraction
            (getCachedView(R.id.circleView7) as CircleView).translationY =
                DimensionUtils.dpToPx(-54) * it.animatedFraction
            // This dot shrinks less than the others: scale goes from 1.0 to 0.4, for example 0.5 *
            // 0.6 + 0.4 = 0.7 at the midpoint.
            val scale = (1 - it.animatedFraction) * 0.6 + 0.4
            val scaleFloat = Ref.FloatRef()
            scaleFloat.element = scale.toFloat()
            (getCachedView(R.id.circleView7) as CircleView).scaleX = scaleFloat.element

            (getCachedView(R.id.circleView7) as CircleView).scaleY = scaleFloat.element

            val alpha = it.animatedFraction * 0.8f
            (getCachedView(R.id.circleView7) as CircleView).alpha = alpha

        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                (getCachedView(R.id.circleView7) as CircleView).alpha = 0F
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }

        })
        return animator
    }

    /**
     * Built on the first startAnimations call and reused afterwards, so the dots' start points are
     * read only at that first call.
     */
    private var animatorSet: AnimatorSet? = null
    /**
     * A two-second clock for the ripple loop; its value is never read, only its start and repeat
     * events are used.
     */
    var scanAnimator: Animator? = null
    /**
     * Checked at every repeat of scanAnimator; when it is false, the loop cancels itself at that
     * boundary.
     */
    private var isLooping = false
    /**
     * Builds the circle set once, then starts it if it is not already running. All seven animators
     * play together, so a cycle lasts until the last delayed ones end, at about 2040 ms (a 1000 ms
     * delay plus 1040 ms).
     */
    private fun ScanView.startAnimations() {
        if (animatorSet == null) {
            val animator1 = this.getCircleView1Animator()
            val animator2 = this.getCircleView2Animator()
            val animator3 = this.getCircleView3Animator()
            val animator4 = this.getCircleView4Animator()
            val animator5 = this.getCircleView5Animator()
            val animator6 = this.getCircleView6Animator()
            val animator7 = this.getCircleView7Animator()

            animatorSet = AnimatorSet().apply {
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {

                    }

                    // Restarts the circle set for as long as scanning is on
                    override fun onAnimationEnd(animation: Animator) {
                        // stopScan clears isScanning before cancelling, and a cancelled
                        // AnimatorSet also reports end, so this check is what keeps a cancel from
                        // restarting the set at once.
                        if (isScanning) {
                            animatorSet!!.start()
                        }
                    }

                    override fun onAnimationCancel(animation: Animator) {

                    }

                    override fun onAnimationRepeat(animation: Animator) {

                    }
                })
                playTogether(
                    animator1,
                    animator2,
                    animator3,
                    animator4,
                    animator5,
                    animator6,
                    animator7
                )
            }
        }

        // Skips start while a cycle is running, so repeated calls do not restart the dots in
        // mid-flight.
        if (animatorSet?.isRunning == false) {
            animatorSet?.start()
        }
    }

    /**
     * Starts the repeating ripple: it sets isLooping, builds scanAnimator once, sets the ripple
     * view's two-ripple flag, and starts the clock if it is idle. Within this class it is reached
     * only through the outer background fade's listener in stopScan.
     */
    fun startRippleLoop() {
        isLooping = true
        if (scanAnimator == null) {
            scanAnimator =
                ValueAnimator.ofFloat(0f, 1f).setDuration(2000).apply {
                    // With INFINITE repeats, onAnimationEnd never fires by itself; only cancel
                    // stops the clock.
                    repeatCount = ValueAnimator.INFINITE
                    addListener(object : Animator.AnimatorListener {
                        // The first listener fires the ripple and button-scale animators when the
                        // clock starts; the second refires them at each repeat, so they run every
                        // 2000 ms.
                        override fun onAnimationStart(animation: Animator) {
                            (getCachedView(R.id.hexagonRippleView) as HexagonRippleView).twoRippleAnimator.start()
                            (getCachedView(R.id.scanInnerView) as InnerScanView).cleanButtonScaleAnimator.start()
                        }

                        override fun onAnimationEnd(animation: Animator) {
                        }

                        override fun onAnimationCancel(animation: Animator) {
                        }

                        override fun onAnimationRepeat(animation: Animator) {
                        }
                    })
                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {
                        }

                        override fun onAnimationEnd(animation: Animator) {
                        }

                        override fun onAnimationCancel(animation: Animator) {
                        }

                        override fun onAnimationRepeat(animation: Animator) {
                            (getCachedView(R.id.hexagonRippleView) as HexagonRippleView).twoRippleAnimator.start()
                            (getCachedView(R.id.scanInnerView) as InnerScanView).cleanButtonScaleAnimator.start()
                            // The stop check comes after the refire, so one last ripple still
                            // starts on the boundary where isLooping turned false.
                            if (!isLooping) {
                                cancel()
                            }
                        }
                    })
                }
        }

        (getCachedView(R.id.hexagonRippleView) as HexagonRippleView).setIsTowRippleShouldRun(true)
        if (scanAnimator?.isRunning == false) {
            scanAnimator?.start()
        }
    }

    /**
     * Sets isScanning before startAnimations so that the set's end listener keeps replaying it. It
     * then turns on the ripple view's single ripple, resetting that animator's start values before
     * starting it.
     */
    fun startScan() {

        isScanning = true
        startAnimations()
        (getCachedView(R.id.hexagonRippleView) as HexagonRippleView).singleRippleShouldRun = true
        (getCachedView(R.id.hexagonRippleView) as HexagonRippleView).singleRippleAnimator.setupStartValues()
        (getCachedView(R.id.hexagonRippleView) as HexagonRippleView).singleRippleAnimator.start()
    }

    /**
     * Stops scanning in two stages. Right away it clears isScanning and cancels the circle set.
     * The fade-out does not start here: the lambda is stored in the ripple view's onRippleEnd
     * after singleRippleShouldRun is turned off, and it runs when that view calls it.
     */
    fun stopScan() {
        isScanning = false
        animatorSet?.cancel()
        val run = {
            val innerBorderView =
                (getCachedView(R.id.scanInnerView) as InnerScanView).getCachedView(R.id.hexagonInnerBorderView) as HexagonInnerBorderView
            val alphaStartAnimator = ValueAnimator.ofInt(255, 0).apply {
                // Both fades go from 255 to 0 linearly over 250 ms and start together, not one
                // after the other.
                interpolator = LinearInterpolator()
                duration = 250
                addUpdateListener {
                    // Passes the animator itself rather than its value, so the border view reads
                    // the current int from it.
                    innerBorderView.updateScanAlpha(it)
                }
                addListener(HexagonInnerBorderListener(innerBorderView))
            }
            alphaStartAnimator.start()


            val outerBackgroundView =
                (getCachedView(R.id.hexagonOuterBackgroundView)) as HexagonOuterBackgroundView
            val aniS =
                ValueAnimator.ofInt(255, 0).apply {
                    interpolator = LinearInterpolator()
                    duration = 250
                    addUpdateListener {
                        outerBackgroundView.update(it)
                    }
                    // The outer background listener is given startRippleLoop as its callback, and
                    // this is how the ripple loop follows a stop.
                    addListener(HexagonOuterBackgroundListener(outerBackgroundView) {
                        startRippleLoop()
                    })
                }
            aniS.start()
        }
        (getCachedView(R.id.hexagonRippleView) as HexagonRippleView).singleRippleShouldRun = false
        (getCachedView(R.id.hexagonRippleView) as HexagonRippleView).onRippleEnd = run
    }


    /**
     * Returns the view for id from the cache, or else from findViewById, storing only hits. A null
     * result is returned without being cached and is searched for again next time; callers cast
     * the result directly.
     */
    fun getCachedView(id: Int): View? {
        val view = viewCache[id]
        if (view != null) {
            return view
        }

        val newView = findViewById<View>(id)
        if (newView != null) {
            viewCache[id] = newView
        }
        return newView
    }

    /**
     * Forwards clicks on the inner scan view to onClick; a later call replaces the earlier
     * listener, since setOnClickListener holds only one.
     */
    fun setCleanButtonOnClickListener(onClick: () -> Unit) {
        (getCachedView(R.id.scanInnerView) as InnerScanView).setOnClickListener {
            onClick.invoke()
        }
    }

    companion object {
        // The home screen starts the scan circles through this name.
        fun startAnimations(view: ScanView) {
            // startAnimations is a private extension, so this is how callers outside the class
            // reach it; they get the same one-time build and running check.
            with(view) { view.startAnimations() }
        }
    }
}
