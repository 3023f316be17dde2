/*
 * Shows a completion screen where a check mark and two stars appear, a number counts up from zero,
 * and two hexagons pulse three times before the screen hands off to the done-page list. onCreate
 * reads the DoneParam and source name from the intent and puts every animated view in its starting
 * state. The first window-focus change starts all entrance animations. Each pulse round starts the
 * next from the second hexagon's end listener. After round three, fadeOutAndFinish runs through
 * InterstitialAdManager's callback or through pendingRunnable on the next onResume; it slides the
 * center container away, then saveAndFinish opens the list and finishes.
 */
package com.oh.app.modules.donepage

import android.animation.Animator
import android.animation.ValueAnimator
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import com.oh.app.R
import com.oh.app.view.FormatScaleView
import lib.text.codec.Strings
import app.interstitial.InterstitialAdManager
import app.core.main.anim.CubicBezierInterpolator
import f.n.h.b.a.BaseActivity
import app.core.ui.screen.ScreenUtils
import lib.common.ui.statusbar.StatusBarHelper
class DonePagePreActivity : BaseActivity() {
    companion object {
        init {
            Strings.decode("")
        }
    }

    /**
     * This Handler is shared by the pulse start delay and the second-hexagon delay; onDestroy
     * clears its queue.
     */
    private val handler = Handler()

    private lateinit var doneParam: DonePageUtils.DoneParam
    private lateinit var centerContainer: View
    private lateinit var checkMarkIconView: AppCompatImageView
    private lateinit var hexagonView1: AppCompatImageView
    private lateinit var hexagonView2: AppCompatImageView
    private lateinit var starView1: AppCompatImageView
    private lateinit var starView2: AppCompatImageView
    private lateinit var formatScaleView: FormatScaleView
    /**
     * Passed unchanged to DonePageUtils.openDonePageList; it stays empty when the intent has no
     * source extra.
     */
    private var sourceName = ""

    // Run once on the next resume, e.g. when coming back from the interstitial ad.
    private var pendingRunnable: Runnable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_done_page_pre)

        val statusBarHelper = StatusBarHelper.with(this)
        statusBarHelper.transparentStatusBar()
        statusBarHelper.commit()
        findViewById<View>(com.oh.ad.sub.app.R.id.root_view).setPadding(0, StatusBarHelper.statusBarHeight, 0, 0)

        val toolbar: Toolbar = findViewById(com.oh.app.smartnews.R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // A missing extra falls back to a default DoneParam, so doneParam is initialized before
        // onWindowFocusChanged reads it.
        doneParam = intent.getParcelableExtra<DonePageUtils.DoneParam>(DonePageUtils.EXTRA_PARAM) ?: DonePageUtils.DoneParam()
        sourceName = intent.getStringExtra(DonePageUtils.EXTRA_SOURCE) ?: ""

        toolbar.title = doneParam.title
        val descLabel: TextView = findViewById(R.id.desc_label)
        descLabel.text = doneParam.desc

        // The description text is enlarged only when both size and degree are -1.
        if (doneParam.size == -1L) {
            if (doneParam.degree == -1) {
                descLabel.textSize = 24f
            }
        }

        centerContainer = findViewById(R.id.center_container)
        checkMarkIconView = findViewById(R.id.check_mark_icon_view)
        // Starting states: the check mark is invisible at 30% scale, the hexagons are invisible
        // and the stars are at zero scale; onWindowFocusChanged animates each view from here.
        checkMarkIconView.alpha = 0f
        checkMarkIconView.scaleX = 0.3f
        checkMarkIconView.scaleY = 0.3f
        hexagonView1 = findViewById(R.id.hexagon_view_1)
        hexagonView1.alpha = 0f
        hexagonView2 = findViewById(R.id.hexagon_view_2)
        hexagonView2.alpha = 0f
        starView1 = findViewById(R.id.star_view_1)
        starView1.scaleX = 0f
        starView1.scaleY = 0f
        starView2 = findViewById(R.id.star_view_2)
        starView2.scaleX = 0f
        starView2.scaleY = 0f
        formatScaleView = findViewById(R.id.format_size_view)

        // The first non-negative value, checked in the order size, degree, time, picks what the
        // counter shows, starting at zero; if none is set, the counter is hidden.
        // onWindowFocusChanged checks in the same order, so the animated value matches this setup.
        if (doneParam.size >= 0) {
            formatScaleView.setSize(0L)
        } else if (doneParam.degree >= 0) {
            formatScaleView.setDegree(0)
        } else if (doneParam.time >= 0) {
            formatScaleView.setSaveTime(0L)
        } else {
            formatScaleView.visibility = View.GONE
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Focus can change many times, for example after dialogs or returning from another screen;
        // this flag makes the entrance sequence run only on the first call.
        if (!animationStarted) {
            animationStarted = true

            if (doneParam.size >= 0) {
                // Size and time animate a 0..1 fraction that updateSize and updateSaveTime
                // multiply by the target, while degree animates the integer directly.
                val sizeAnim = ValueAnimator.ofFloat(0F, 1F).apply {
                    duration = 1000L
                    addUpdateListener {
                        updateSize(it)
                    }
                }
                sizeAnim.start()
            } else if (doneParam.degree >= 0) {
                val degreeAnim = ValueAnimator.ofInt(0, doneParam.degree).apply {
                    duration = 1000L
                    addUpdateListener {
                        updateDegree(it)
                    }
                }
                degreeAnim.start()
            } else if (doneParam.time >= 0) {
                val saveTimeAnim = ValueAnimator.ofFloat(0F, 1F).apply {
                    duration = 1000L
                    addUpdateListener {
                        updateSaveTime(it)
                    }
                }
                saveTimeAnim.start()
            }

            // The check mark overshoots to 1.03 over 340 ms, then scaleCheckMarkUp settles it back
            // to 1 over 140 ms.
            ViewCompat.animate(checkMarkIconView)
                    .scaleX(1.03f)
                    .scaleY(1.03f)
                    .alpha(1f)
                    .setDuration(340L)
                    .withEndAction {
                        scaleCheckMarkUp()
                    }
                    .start()
            // The stars are staggered: the first grows from 160 to 400 ms, the second from 360 to
            // 520 ms.
            ViewCompat.animate(starView1)
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(240L)
                    .setStartDelay(160L)
                    .start()
            ViewCompat.animate(starView2)
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(160L)
                    .setStartDelay(360L)
                    .start()

            // Pulsing begins 280 ms in, while the check mark is still appearing.
            handler.postDelayed({
                startPulse()
            }, 280L)
        }
    }

    /**
     * Read and set only in onWindowFocusChanged.
     */
    private var animationStarted = false

    private fun scaleCheckMarkUp() {
        ViewCompat.animate(checkMarkIconView)
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(140L)
                .start()
    }

    private fun startPulse() {
        playPulseRounds(1)
    }

    // Pulses both hexagons; after the third round the interstitial ad is offered and the page fades out.
    private fun playPulseRounds(round: Int) {
        // Each hexagon animates from 1 to 0 over 1080 ms, and the second starts 500 ms after the
        // first, so a round ends about 1580 ms after it starts. startPulse passes round 1, so
        // rounds 1, 2 and 3 play.
        val animator1 = ValueAnimator.ofFloat(1F, 0F).apply {
            addUpdateListener {
                updateHexagonOne(it)
            }
            duration = 1080L
        }
        val animator2 = ValueAnimator.ofFloat(1F, 0F).apply {
            addUpdateListener {
                updateHexagonTwo(it)
            }
            duration = 1080L
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    // Stops the chain once the activity is finishing, for example after the up
                    // button was pressed.
                    if (isFinishing) return
                    if (round >= 3) {
                        // Set before the ad call so that a later onResume also runs the fade. Both
                        // paths lead to fadeOutAndFinish, and its isFinishing check, like the one
                        // in saveAndFinish, turns a call after finish() into a no-op.
                        pendingRunnable = Runnable {
                            fadeOutAndFinish()
                        }
                        (InterstitialAdManager.Companion).showAdThenRun {
                            fadeOutAndFinish()
                        }
                    } else {
                        playPulseRounds(round + 1)
                    }
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationStart(animation: Animator) {

                }
            })
        }
        animator1.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {

            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationStart(animator: Animator) {
                // Starting animator2 here, instead of together with animator1, creates the 500 ms
                // offset. cancel() first stops any run in progress, so start() begins again from
                // 1.
                handler.postDelayed({
                    animator2.cancel()
                    animator2.start()
                }, 500L)
            }
        })
        animator1.start()
    }

    private fun updateHexagonTwo(valueAnimator: ValueAnimator) {
        // Scale grows linearly from 1 to 1.6 with the animated fraction, while alpha falls from
        // 0.5 to 0 with the animated value; at fraction 0.5 the hexagon is at scale 1.3 and alpha
        // 0.25.
        hexagonView2.scaleX = 1f + (valueAnimator.animatedFraction * 0.6f)
        hexagonView2.scaleY = 1f + (valueAnimator.animatedFraction * 0.6f)
        hexagonView2.alpha = (valueAnimator.animatedValue as Float * 0.5f)
    }

    private fun updateHexagonOne(valueAnimator: ValueAnimator) {
        // Same mapping as updateHexagonTwo, applied to the first hexagon.
        hexagonView1.scaleX = 1f + (valueAnimator.animatedFraction * 0.6f)
        hexagonView1.scaleY = 1f + (valueAnimator.animatedFraction * 0.6f)
        hexagonView1.alpha = (valueAnimator.animatedValue as Float * 0.5f)
    }

    private fun updateSize(valueAnimator: ValueAnimator) {
        // Example: size 2000 at animated value 0.25 gives setSize(500), and the last frame gives
        // 2000; toLong truncates fractions.
        formatScaleView.setSize((doneParam.size * (valueAnimator.animatedValue as Float)).toLong())
    }

    private fun updateDegree(valueAnimator: ValueAnimator) {
        // Counts from 0 up to doneParam.degree in whole steps.
        formatScaleView.setDegree(valueAnimator.animatedValue as Int)
    }

    private fun updateSaveTime(valueAnimator: ValueAnimator) {
        // Same scaling as updateSize: time 60 at value 0.5 shows 30.
        formatScaleView.setSaveTime((doneParam.time * (valueAnimator.animatedValue as Float)).toLong())
    }

    private fun fadeOutAndFinish() {
        if (isFinishing) return
        // Fades the container out while moving it up 44 dp over 160 ms; saveAndFinish runs only
        // after this animation ends.
        ViewCompat.animate(centerContainer)
                .alpha(0f)
                .translationY(-ScreenUtils.dpToPx(44f))
                .setDuration(160L)
                .setInterpolator(CubicBezierInterpolator(0.4f, 0f, 0f, 1f))
                .withEndAction {
                    saveAndFinish()
                }
                .start()
    }

    private fun saveAndFinish() {
        if (isFinishing) return
        // Opens the list with the same parameters and source before closing this screen.
        DonePageUtils.openDonePageList(this@DonePagePreActivity, doneParam, sourceName)
        finish()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Drops pending pulse posts so none of them run against a destroyed activity.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        when (item.itemId) {
            android.R.id.home -> {
                // Up navigation closes the screen directly without opening the list; any later
                // pulse-end callback then returns early on isFinishing.
                finish()
                super.onOptionsItemSelected(item)
            }
            else -> super.onOptionsItemSelected(item)
        }

    override fun onResume() {
        super.onResume()
        // The runnable is cleared after it runs, so resuming triggers the fade at most once.
        pendingRunnable?.run()
        pendingRunnable = null
    }
}
