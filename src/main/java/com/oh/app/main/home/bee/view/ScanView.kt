/*
 * Drives an animated scan header: a looping timer animation periodically restarts ripple and
 * button-scale animators on two child views, and a set of seven circle animators moves small
 * circles outward while shrinking them and raising their alpha. The layout is inflated in init,
 * and its children are held in fields or looked up through a per-id view cache. startScanAnimation
 * and startCircleAnimation each build their animator on the first call, reuse it afterwards, and
 * start it only when it is not already running. stopScan clears the looping and ripple flags,
 * cancels the circle set, and gives the ripple view a callback that fades the scan background and
 * starts the scan animation again. The flags isScanActive and isLooping are read inside animator
 * listeners, so a change takes effect at the next repeat or set end rather than at once.
 */
package com.oh.app.main.home.bee.view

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
import animation.ScanBgAnimEndListener
import f.j.b.j.a.DimensionUtils
import com.oh.app.R
import com.oh.app.common.view.CircleView
import kotlin.jvm.internal.Ref

/**
 * Takes the two-argument form that XML inflation calls and passes 0 as the default style
 * attribute.
 */
class ScanView(
    context: Context,
    attributeSet: AttributeSet
) : ConstraintLayout(context, attributeSet, 0) {

    /**
     * Assigned once in init from the inflated layout; stopScan reaches its background view and
     * startScanAnimation its button-scale animator through it.
     */
    var scanInnerView: InnerScanView
    val rippleView: RippleView
    /**
     * Built on the first startCircleAnimation call and kept afterwards, so the start and end
     * points it holds are the view positions read at that moment.
     */
    private var circleAnimatorSet: AnimatorSet? = null
    /**
     * Read by the scan animator at every repeat; when false the animator cancels itself there, so
     * setting it false stops the scan within one 2000 ms cycle rather than at once.
     */
    var isScanActive = false
    /**
     * Read when the circle set ends: true restarts the set, false lets it stop. Within this class
     * only stopScan writes it, and it writes false.
     */
    var isLooping = false
    /**
     * Created on the first startScanAnimation call and never reset to null here, so later calls
     * reuse the same instance and its listeners.
     */
    var scanAnimator: Animator? = null
    /**
     * Caches findViewById results per id; ids that are not found are not stored.
     */
    private val viewCache = mutableMapOf<Int, View>()
    /**
     * One instance shared by all seven circle animators.
     */
    private val accelerateInterpolator = AccelerateInterpolator()

    init {
        // attachToRoot is true, so the inflated children become children of this layout; the
        // findViewById calls below only find them because they run after this.
        LayoutInflater.from(context)
            .inflate(
                R.layout.bee_layout_main_appbar_scan_view,
                this, true
            )
        scanInnerView = findViewById(com.clean.iandroidh.scts.banana.R.id.scan_inner_view)
        rippleView = findViewById(R.id.ripple_view)
    }

    fun stopScan() {
        isLooping = false
        // The ?. skips this if startCircleAnimation has never run. Cancelling also fires the set's
        // end listener, which sees isLooping already false and so does not restart the set; that
        // is why the flag is cleared first.
        circleAnimatorSet?.cancel()
        rippleView.apply {
            isTowRippleShouldRun = false
            // Only stored here; nothing in this method calls it.
            callback = {
                val animator = ValueAnimator.ofInt(255, 0).apply {
                    interpolator = LinearInterpolator()
                    duration = 250L
                }
                scanInnerView.scanBgView.apply {
                    animator.addUpdateListener {
                        mScanAlpha = it.animatedValue as Int
                        // postInvalidate requests a redraw so each new mScanAlpha is drawn; it may
                        // be called from outside the UI thread.
                        postInvalidate()
                    }
                    // The end listener is given the background view itself.
                    animator.addListener(ScanBgAnimEndListener(this))
                }
                animator.start()
                startScanAnimation()
            }
        }
    }

    fun startCircleAnimation() {
        // Built once, so each child animator reads its view's current position only at this point.
        if (circleAnimatorSet == null) {
            val circleView1Animator = getCircleView1Animator()
            val circleView2Animator = getCircleView2Animator()
            val circleView3Animator = getCircleView3Animator()
            val circleView4Animator = getCircleView4Animator()
            val circleView5Animator = getCircleView5Animator()
            val circleView6Animator = getCircleView6Animator()
            val circleView7Animator = getCircleView7Animator()
            val set = AnimatorSet()
            set.addListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    // Runs the whole set again as long as looping is on
                    if (isLooping) {
                        // The !! holds because circleAnimatorSet is assigned below before the set
                        // can first start.
                        circleAnimatorSet!!.start()
                    }
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }
            })
            // All seven start together, and their own startDelay values (0, 0, 240, 560, 560,
            // 1000, 1000 ms) stagger them; the latest, 1000 + 1040, makes one pass of the set 2040
            // ms.
            set.playTogether(
                circleView1Animator, circleView2Animator, circleView3Animator, circleView4Animator,
                circleView5Animator, circleView6Animator, circleView7Animator
            )
            circleAnimatorSet = set
        }
        circleAnimatorSet?.apply {
            // Keeps a second call during a pass from restarting the set midway.
            if (!isRunning) {
                start()
            }
        }
    }

    private fun getCachedView(id: Int): View? {
        // The return inside getOrPut leaves getCachedView with null before anything is stored, so
        // a missing id is searched again next time. Callers cast the result with as CircleView, so
        // a null or a view of another type throws at that cast.
        return viewCache.getOrPut(id) {
            findViewById<View?>(id) ?: return null
        }
    }

    fun setCleanButtonOnClickListener(listener: () -> Unit) {
        // Replaces any earlier click listener on scanInnerView; the lambda drops the View argument
        // and just calls listener.
        scanInnerView.setOnClickListener {
            listener()
        }
    }

    /**
     * Circle 1 starts at alpha 0 and VISIBLE, so it shows nothing until the first frame; it
     * travels from its own position to a point dip2px(161) right and dip2px(97) above it.
     */
    private fun getCircleView1Animator(): Animator {
        (getCachedView(R.id.circleView1) as CircleView).alpha = 0f
        (getCachedView(R.id.circleView1) as CircleView).visibility = View.VISIBLE
        val p0 = PointF()
        p0.x =
            (getCachedView(R.id.circleView1) as CircleView).x + DimensionUtils.dip2px(48).toFloat()
        p0.y = (getCachedView(R.id.circleView1) as CircleView).y - DimensionUtils.dip2px(70)
        // The evaluator is given p0, a point dip2px(48) right of and dip2px(70) above the start;
        // the path between start and end is whatever that evaluator computes with it.
        val p1 = PointFEvaluator(p0)
        return ObjectAnimator.ofObject(
            p1, PointF(
                (getCachedView(R.id.circleView1) as CircleView).x,
                (getCachedView(R.id.circleView1) as CircleView).y
            ), PointF(
                (getCachedView(R.id.circleView1) as CircleView).x + DimensionUtils.dip2px(161),
                (getCachedView(R.id.circleView1) as CircleView).y - DimensionUtils.dip2px(97)
            )
        ).apply {
            duration = 1040
            interpolator = accelerateInterpolator
            // Ref boxes the update lambda writes into each frame; they hold only the latest scale
            // and point.
            val progressAnimator = Ref.FloatRef()
            val pointF = Ref.ObjectRef<PointF>()
            addUpdateListener {
                pointF.element = it.animatedValue as PointF
                (getCachedView(R.id.circleView1) as CircleView).x = pointF.element!!.x
                (getCachedView(R.id.circleView1) as CircleView).y = pointF.element!!.y
                progressAnimator.apply {
                    // Scale runs from 1.0 at fraction 0 down to 0.3 at fraction 1, and 0.65 at
                    // fraction 0.5; alpha rises as 0.2 + 0.38 × fraction, from 0.2 to 0.58.
                    element = (0.3 + 0.7 * (1f - it.animatedFraction)).toFloat()
                    (getCachedView(R.id.circleView1) as CircleView).scaleX =
                        progressAnimator.element
                    (getCachedView(R.id.circleView1) as CircleView).scaleY =
                        progressAnimator.element
                    (getCachedView(R.id.circleView1) as CircleView).alpha =
                        0.2f + 0.38f * it.animatedFraction
                }
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(p0: Animator) {
                }

                // Hides the circle after each pass so it stays unseen until the next one;
                // cancelling the animator also reaches this callback.
                override fun onAnimationEnd(p0: Animator) {
                    (getCachedView(R.id.circleView1) as CircleView).alpha = 0f
                }

                override fun onAnimationCancel(p0: Animator) {
                }

                override fun onAnimationStart(p0: Animator) {
                }
            })
        }
    }

    /**
     * Circle 2 uses BezierPointEvaluator built from two points left of and below its start and
     * ends dip2px(130) left and dip2px(55) below it; scale and alpha follow the same curves as
     * circle 1.
     */
    private fun getCircleView2Animator(): Animator {
        (getCachedView(R.id.circleView2) as CircleView).alpha = 0f
        (getCachedView(R.id.circleView2) as CircleView).visibility = View.VISIBLE
        return ObjectAnimator.ofObject(
            BezierPointEvaluator(
                PointF(
                    (getCachedView(R.id.circleView2) as CircleView).x - DimensionUtils.dip2px(70),
                    (getCachedView(R.id.circleView2) as CircleView).y + DimensionUtils.dip2px(10)
                ),
                PointF(
                    (getCachedView(R.id.circleView2) as CircleView).x - DimensionUtils.dip2px(90),
                    (getCachedView(R.id.circleView2) as CircleView).y + DimensionUtils.dip2px(30)
                )
            ),
            PointF(
                (getCachedView(R.id.circleView2) as CircleView).x,
                (getCachedView(R.id.circleView2) as CircleView).y
            ),
            PointF(
                (getCachedView(R.id.circleView2) as CircleView).x - DimensionUtils.dip2px(130),
                (getCachedView(R.id.circleView2) as CircleView).y + DimensionUtils.dip2px(55)
            )
        ).apply {
            duration = 1040
            interpolator = accelerateInterpolator
            val progressAnimator = Ref.FloatRef()
            val pointF = Ref.ObjectRef<PointF>()
            addUpdateListener {
                pointF.element = it.animatedValue as PointF
                (getCachedView(R.id.circleView2) as CircleView).x = pointF.element!!.x
                (getCachedView(R.id.circleView2) as CircleView).y = pointF.element!!.y
                progressAnimator.apply {
                    element = (0.3 + 0.7 * (1f - it.animatedFraction)).toFloat()
                    (getCachedView(R.id.circleView2) as CircleView).scaleX =
                        progressAnimator.element
                    (getCachedView(R.id.circleView2) as CircleView).scaleY =
                        progressAnimator.element
                    (getCachedView(R.id.circleView2) as CircleView).alpha =
                        0.2f + 0.38f * it.animatedFraction
                }
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(p0: Animator) {
                }

                override fun onAnimationEnd(p0: Animator) {
                    (getCachedView(R.id.circleView2) as CircleView).alpha = 0f
                }

                override fun onAnimationCancel(p0: Animator) {
                }

                override fun onAnimationStart(p0: Animator) {
                }
            })
        }
    }

    /**
     * Circle 3 is built like circle 2 but on the right side: its points and end lie right of and
     * below its start.
     */
    private fun getCircleView3Animator(): Animator {
        (getCachedView(R.id.circleView3) as CircleView).alpha = 0f
        (getCachedView(R.id.circleView3) as CircleView).visibility = View.VISIBLE
        return ObjectAnimator.ofObject(
            BezierPointEvaluator(
                PointF(
                    (getCachedView(R.id.circleView3) as CircleView).x + DimensionUtils.dip2px(30),
                    (getCachedView(R.id.circleView3) as CircleView).y + DimensionUtils.dip2px(30)
                ),
                PointF(
                    (getCachedView(R.id.circleView3) as CircleView).x + DimensionUtils.dip2px(120),
                    (getCachedView(R.id.circleView3) as CircleView).y + DimensionUtils.dip2px(30)
                )
            ),
            PointF(
                (getCachedView(R.id.circleView3) as CircleView).x,
                (getCachedView(R.id.circleView3) as CircleView).y
            ),
            PointF(
                (getCachedView(R.id.circleView3) as CircleView).x + DimensionUtils.dip2px(115),
                (getCachedView(R.id.circleView3) as CircleView).y + DimensionUtils.dip2px(60)
            )
        ).apply {
            duration = 1040
            // Starts 240 ms into the set, so it ends at 1280 ms.
            startDelay = 240
            interpolator = accelerateInterpolator
            val progressAnimator = Ref.FloatRef()
            val pointF = Ref.ObjectRef<PointF>()
            addUpdateListener {
                pointF.element = it.animatedValue as PointF
                (getCachedView(R.id.circleView3) as CircleView).x = pointF.element!!.x
                (getCachedView(R.id.circleView3) as CircleView).y = pointF.element!!.y
                progressAnimator.apply {
                    element = (0.3 + 0.7 * (1f - it.animatedFraction)).toFloat()
                    (getCachedView(R.id.circleView3) as CircleView).scaleX =
                        progressAnimator.element
                    (getCachedView(R.id.circleView3) as CircleView).scaleY =
                        progressAnimator.element
                    (getCachedView(R.id.circleView3) as CircleView).alpha =
                        0.2f + 0.38f * it.animatedFraction
                }
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(p0: Animator) {
                }

                override fun onAnimationEnd(p0: Animator) {
                    (getCachedView(R.id.circleView3) as CircleView).alpha = 0f
                }

                override fun onAnimationCancel(p0: Animator) {
                }

                override fun onAnimationStart(p0: Animator) {
                }
            })
        }
    }

    /**
     * Circles 4 to 7 animate translation rather than x and y, so they move relative to their
     * layout position and need no captured points; at fraction 0 the translation is back to 0.
     */
    private fun getCircleView4Animator(): Animator {
        (getCachedView(R.id.circleView4) as CircleView).alpha = 0f
        (getCachedView(R.id.circleView4) as CircleView).visibility = View.VISIBLE
        return ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 1040
            startDelay = 560
            interpolator = accelerateInterpolator
            val progressAnimator = Ref.FloatRef()
            // At fraction f the offsets are dip2px(-10) × f and dip2px(-45) × f, so the circle
            // moves up and slightly left, half of each at f = 0.5; alpha 0.8 × f gives 0 at start
            // and 0.4 halfway.
            addUpdateListener {
                (getCachedView(R.id.circleView4) as CircleView).translationX =
                    DimensionUtils.dip2px(-10) * it.animatedFraction
                (getCachedView(R.id.circleView4) as CircleView).translationY =
                    DimensionUtils.dip2px(-45) * it.animatedFraction
                progressAnimator.apply {
                    element = (0.3 + 0.7 * (1f - it.animatedFraction)).toFloat()
                    (getCachedView(R.id.circleView4) as CircleView).scaleX =
                        progressAnimator.element
                    (getCachedView(R.id.circleView4) as CircleView).scaleY =
                        progressAnimator.element
                    (getCachedView(R.id.circleView4) as CircleView).alpha = 0.8f * it.animatedFraction
                }
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(p0: Animator) {
                }

                override fun onAnimationEnd(p0: Animator) {
                    (getCachedView(R.id.circleView4) as CircleView).alpha = 0f
                }

                override fun onAnimationCancel(p0: Animator) {
                }

                override fun onAnimationStart(p0: Animator) {
                }
            })
        }
    }

    private fun getCircleView5Animator(): Animator {
        (getCachedView(R.id.circleView5) as CircleView).alpha = 0f
        (getCachedView(R.id.circleView5) as CircleView).visibility = View.VISIBLE
        return ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 1040
            startDelay = 560
            interpolator = accelerateInterpolator
            val progressAnimator = Ref.FloatRef()
            // Same scheme as circle 4 with larger offsets, dip2px(-24) and dip2px(-67).
            addUpdateListener {
                (getCachedView(R.id.circleView5) as CircleView).translationX =
                    DimensionUtils.dip2px(-24) * it.animatedFraction
                (getCachedView(R.id.circleView5) as CircleView).translationY =
                    DimensionUtils.dip2px(-67) * it.animatedFraction
                progressAnimator.apply {
                    element = (0.3 + 0.7 * (1f - it.animatedFraction)).toFloat()
                    (getCachedView(R.id.circleView5) as CircleView).scaleX =
                        progressAnimator.element
                    (getCachedView(R.id.circleView5) as CircleView).scaleY =
                        progressAnimator.element
                    (getCachedView(R.id.circleView5) as CircleView).alpha = 0.8f * it.animatedFraction
                }
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(p0: Animator) {
                }

                override fun onAnimationEnd(p0: Animator) {
                    (getCachedView(R.id.circleView5) as CircleView).alpha = 0f
                }

                override fun onAnimationCancel(p0: Animator) {
                }

                override fun onAnimationStart(p0: Animator) {
                }
            })
        }
    }

    private fun getCircleView6Animator(): Animator {
        (getCachedView(R.id.circleView6) as CircleView).alpha = 0f
        (getCachedView(R.id.circleView6) as CircleView).visibility = View.VISIBLE
        return ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 1040
            startDelay = 1000
            interpolator = accelerateInterpolator
            val progressAnimator = Ref.FloatRef()
            // Uses dip2pxFloat(63.7f) for x, so this circle moves right while rising.
            addUpdateListener {
                (getCachedView(R.id.circleView6) as CircleView).translationX =
                    DimensionUtils.dip2pxFloat(63.7f) * it.animatedFraction
                (getCachedView(R.id.circleView6) as CircleView).translationY =
                    DimensionUtils.dip2px(-36) * it.animatedFraction
                progressAnimator.apply {
                    element = (0.3 + 0.7 * (1f - it.animatedFraction)).toFloat()
                    (getCachedView(R.id.circleView6) as CircleView).scaleX =
                        progressAnimator.element
                    (getCachedView(R.id.circleView6) as CircleView).scaleY =
                        progressAnimator.element
                    (getCachedView(R.id.circleView6) as CircleView).alpha = 0.8f * it.animatedFraction
                }
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(p0: Animator) {
                }

                override fun onAnimationEnd(p0: Animator) {
                    (getCachedView(R.id.circleView6) as CircleView).alpha = 0f
                }

                override fun onAnimationCancel(p0: Animator) {
                }

                override fun onAnimationStart(p0: Animator) {
                }
            })
        }
    }

    private fun getCircleView7Animator(): Animator {
        (getCachedView(R.id.circleView7) as CircleView).alpha = 0f
        (getCachedView(R.id.circleView7) as CircleView).visibility = View.VISIBLE
        return ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 1040
            // Starts at 1000 ms with circle 6 and ends at 2040 ms, the end of one set pass.
            startDelay = 1000
            interpolator = accelerateInterpolator
            val progressAnimator = Ref.FloatRef()
            addUpdateListener {
                (getCachedView(R.id.circleView7) as CircleView).translationX =
                    DimensionUtils.dip2px(-54) * it.animatedFraction
                (getCachedView(R.id.circleView7) as CircleView).translationY =
                    DimensionUtils.dip2px(-54) * it.animatedFraction
                progressAnimator.apply {
                    // Circle 7 alone shrinks only to 0.4: 0.4 + 0.6 × (1 − f) is 1.0 at f = 0, 0.7
                    // at f = 0.5 and 0.4 at f = 1.
                    element = (0.4 + 0.6 * (1f - it.animatedFraction)).toFloat()
                    (getCachedView(R.id.circleView7) as CircleView).scaleX =
                        progressAnimator.element
                    (getCachedView(R.id.circleView7) as CircleView).scaleY =
                        progressAnimator.element
                    (getCachedView(R.id.circleView7) as CircleView).alpha = 0.8f * it.animatedFraction
                }
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(p0: Animator) {
                }

                override fun onAnimationEnd(p0: Animator) {
                    (getCachedView(R.id.circleView7) as CircleView).alpha = 0f
                }

                override fun onAnimationCancel(p0: Animator) {
                }

                override fun onAnimationStart(p0: Animator) {
                }
            })
        }
    }

    fun startScanAnimation() {
        // Set before the animator is built or started, so the repeat check lets the loop go on; it
        // also revives a loop told to stop that has not yet reached its next repeat.
        isScanActive = true
        if (scanAnimator == null) {
            // The 0 to 1 value is never read; the animator serves only as a 2000 ms clock whose
            // start and repeat callbacks fire the child animators.
            scanAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
                duration = 2000
                // With INFINITE repeats, onAnimationEnd only comes after a cancel, and
                // onAnimationRepeat fires every 2000 ms.
                repeatCount = ValueAnimator.INFINITE
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) {}
                    override fun onAnimationEnd(animation: Animator) {}
                    // At the first cycle the ripple and button animators are started once, at time
                    // 0.
                    override fun onAnimationStart(animation: Animator) {
                        rippleView.apply {
                            getTwoRippleAnimator().start()
                        }
                        scanInnerView.apply {
                            getCleanButtonScaleAnimator().start()
                        }
                    }

                    override fun onAnimationCancel(animation: Animator) {}
                })
                addListener(object : Animator.AnimatorListener {
                    // Each repeat starts them again before the isScanActive check, so after
                    // isScanActive turns false, one more ripple and button pulse still starts,
                    // then the clock cancels.
                    override fun onAnimationRepeat(animation: Animator) {
                        rippleView.apply {
                            getTwoRippleAnimator().start()
                        }
                        scanInnerView.apply {
                            getCleanButtonScaleAnimator().start()
                        }
                        if (!isScanActive) {
                            animation.cancel()
                        }
                    }

                    override fun onAnimationEnd(animation: Animator) {}
                    override fun onAnimationStart(animation: Animator) {}
                    override fun onAnimationCancel(animation: Animator) {}
                })
            }
        }
        // Runs on every call, even when the clock is already running.
        rippleView.setIsTowRippleShouldRun(true)
        scanAnimator?.apply {
            // A running clock is left alone; a cancelled one reports not running and starts again
            // with the same listeners.
            if (!isRunning) {
                start()
            }
        }
    }

    // Names the junk view and the fragment use.
    var isScanning: Boolean
        get() = isScanActive
        set(value) {
            // Writes the same flag the scan clock checks at each repeat.
            isScanActive = value
        }

    /**
     * Returns the same instance as rippleView under a second name.
     */
    val hexagonRippleView: RippleView
        get() = rippleView

    /**
     * Same call, with the same reuse and isRunning guard.
     */
    fun startRippleLoop() = startScanAnimation()

    companion object {
        // Forwards to the given view's startCircleAnimation, so the lazy build and running check
        // apply as well.
        fun startCircleAnimators(view: ScanView) = view.startCircleAnimation()
    }
}
