/*
 * Runs a memory boost screen. It logs how the screen was opened, measures memory use, then on a
 * worker thread kills every running app while collecting up to four app icons, and afterwards
 * plays a timed set of animations on the UI thread before opening a result page. onCreate computes
 * the start and end usage percentages and passes them to prepareBoostAnimation, which posts to the
 * root view to call startEmitAnimations. That method starts separate animator sets on the
 * background, rocket, bubble and line views, plus one combined set kept in boostAnimatorSet so
 * that onStop can cancel it. When the rocket set finishes, its listener records the boost, sends a
 * broadcast and leaves for the result page.
 */
package com.oh.app.modules.braviro

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.oh.app.R
import com.oh.app.modules.braviro.view.BoostEmitBackgroundView
import com.oh.app.modules.braviro.view.BubbleDownView
import com.oh.app.modules.braviro.view.LineDownView
import com.oh.app.modules.braviro.view.RocketView
import com.oh.app.view.TypefaceTextView
import kotlin.random.Random
import lib.text.codec.Strings
import app.core.common.ThreadPool
import app.core.ui.AppInfoCache
import app.boost.check.RecentCheckGuard
import app.braviro.animation.AnimationEndCallbackListener
import app.braviro.animation.LineDownFadeInListener
import app.braviro.animation.LineDownFadeOutListener
import app.donepage.boost.DonePageLauncher
import app.donepage.boost.BraviRoResultPage
import memory.MemoryStats
import memory.RunningApp
import memory.RunningAppManager
import shared.app.util.system.device.DeviceInfo
import app.core.framework.analytics.Analytics
import app.core.storage.prefs.PrefsStore
import lib.common.ui.statusbar.StatusBarHelper
import f.j.b.j.a.DimensionUtils
/**
 * The activity drives every animation itself through static helpers in its companion object, so
 * each animator callback reaches views by id through the activity passed in.
 */
class BraviRoEmitActivity : AppCompatActivity() {

    /**
     * This holds only the combined icon, star, label, description and Lottie set built at the end
     * of startEmitAnimations. The rocket, bubble, line and color sets are stored on their own
     * views instead.
     */
    private var boostAnimatorSet: AnimatorSet? = null

    /**
     * Analytics run before the layout is set. The early exit below happens after setContentView,
     * so the result page opens over an inflated but idle layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing action extra becomes an empty string, so the comparison below simply fails
        // instead of throwing.
        val action = intent.getStringExtra(Strings.text(""))
            ?: ""
        if (action == Strings.text("")) {
            // When the ads group extra is missing, a fixed fallback text is used, so both
            // analytics events always receive a non-null group value.
            val adsGroupName = intent.getStringExtra(Strings.text(""))
                ?: Strings.text("")
            val actionSource = intent.getStringExtra(Strings.text("")) ?: ""
            // Only two source values produce an event. Any other source, or a missing one, logs
            // nothing. Both events also carry the device brand.
            if (actionSource == Strings.text("")) {
                Analytics.event(
                        Strings.text(""),
                        Strings.text(""),
                        Strings.text(""),
                        Strings.text(""),
                        Build.BRAND,
                        Strings.text(""),
                        adsGroupName)
            } else if (actionSource == Strings.text("")) {
                Analytics.event(
                        Strings.text(""),
                        Strings.text(""),
                        Strings.text(""),
                        Strings.text(""),
                        Build.BRAND,
                        Strings.text(""),
                        adsGroupName)
            }
        }
        setContentView(R.layout.activity_phone_boost_emit)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        StatusBarHelper.getInstance(this).apply {
            initialize()
            refresh()
        }
        // Top padding equal to the status bar height keeps content below the status bar.
        // StatusBarHelper is initialized on the line before this, which is where the height is
        // read from.
        findViewById<ConstraintLayout>(R.id.rootView).setPadding(0, StatusBarHelper.statusBarHeight, 0, 0)

        // Total memory is the first entry, and usage is the first entry minus the second. Both are
        // longs taken once here and passed down unchanged to every later step.
        val memoryStats = MemoryStats.getMemoryInfo()
        val totalMemory = memoryStats[0]
        val usageMemory = memoryStats[0] - memoryStats[1]
        val runningApps = RunningAppManager.getRunningApps()
        var reduceMem = 0L
        // This exit avoids dividing by a zero total in the percentage lines below. It opens the
        // result page with zero reclaimed, marked as checked, and skips killing apps and all
        // animations.
        if (runningApps.isEmpty() || totalMemory == 0L || usageMemory == 0L) {
            DonePageLauncher.launch(this, BraviRoResultPage(0).apply { checked = true })
            finish()
            return
        }
        // The amount to reclaim is the sum of resident memory over all running apps. For example,
        // three apps of 100, 150 and 150 give 400.
        runningApps.forEach {
            reduceMem += it.residentMemory
        }
        if (reduceMem == 0L) {
            // Random.nextInt(5) yields 0 to 4, so the fallback is 5 to 9 percent of usage. For
            // example, usage 3000 with a roll of 2 gives 3000 * 7 / 100 = 210.
            reduceMem = usageMemory * (Random.nextInt(5) + 5) / 100
        }
        // Integer percentages are truncated. With total 4000, usage 3000 and reduceMem 400,
        // startPercent is 75 and endPercent is 2600 * 100 / 4000 = 65.
        val startPercent = (100 * usageMemory / totalMemory).toInt()
        val endPercent = (100 * (usageMemory - reduceMem) / totalMemory).toInt()
        // The label first shows the drop, 10 in the example above. Half a second into the
        // animation, setNumberLabel overwrites it with startPercent, and then numberAnimator
        // counts down to endPercent.
        findViewById<TypefaceTextView>(R.id.numberLabel).text = (startPercent - endPercent).toString()
        // This list is filled on the worker thread. It is read only after the post in
        // prepareBoostAnimation, so the UI thread sees it once filling is done.
        val bitmaps = ArrayList<Drawable>()
        ThreadPool.executor.execute {
            prepareBoostAnimation(runningApps, bitmaps, this, startPercent, endPercent, usageMemory, reduceMem, totalMemory)
        }
    }

    /**
     * Runs on ThreadPool.executor. Icon lookup and app killing happen off the UI thread, and view
     * work is handed back through View.post.
     */
    private fun prepareBoostAnimation(runningApps: List<RunningApp>,
                              bitmaps: ArrayList<Drawable>,
                              activity: BraviRoEmitActivity,
                              startPercent: Int,
                              endPercent:Int,
                              usageMemory: Long,
                              reduceMem: Long,
                              totalMemory: Long) {
        // Every running app is killed, whether or not it has an icon. Only the first four icons
        // found are kept, because startEmitAnimations has icon and star views for indices 0 to 3
        // only.
        for (runningApp in runningApps) {
            val drawable = AppInfoCache.getAppIcons()[runningApp.packageName]
            if (drawable != null && bitmaps.size < 4) {
                bitmaps.add(drawable)
            }
            RunningAppManager.killApp(runningApp)
        }
        // View.post runs the block on the UI thread after the loop ends, so animations start only
        // once all apps have been killed.
        activity.findViewById<ConstraintLayout>(R.id.rootView).post {
            startEmitAnimations(activity, bitmaps, startPercent, endPercent, usageMemory, reduceMem, totalMemory)
        }
    }

    /**
     * Every animator here is timed by start delay from one common start. The rocket timeline ends
     * about 3720 ms in, and its listener leaves the screen. The other sets are timed to finish
     * near that point.
     */
    private fun startEmitAnimations(activity: BraviRoEmitActivity,
                                            bitmaps: ArrayList<Drawable>,
                                            startPercent: Int,
                                            endPercent:Int,
                                            usageMemory: Long,
                                            reduceMem: Long,
                                            totalMemory: Long) {
        val animatorList = ArrayList<Animator>()

        // This is the reference point for the duration reported to analytics when the rocket
        // callback runs.
        val startScanTime = System.currentTimeMillis()

        val backgroundView = activity.findViewById<BoostEmitBackgroundView>(R.id.scanBackgroundView)
        val onColorChanged: (Int) -> Unit = {
            activity.findViewById<ConstraintLayout>(R.id.rootView).setBackgroundColor(it)
        }
        val colorInterpolator = LinearInterpolator()
        // The two colors are read once from the background view. The update helpers receive this
        // array and call onColorChanged, which paints the root view's background.
        val colors = intArrayOf(backgroundView.firstColor, backgroundView.secondColor)
        val firstColorAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 280L
            interpolator = colorInterpolator
            addUpdateListener {
                BoostEmitBackgroundView.onFirstColorUpdate(colors, backgroundView, onColorChanged, it)
            }
        }
        val secondColorAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 280L
            interpolator = colorInterpolator
            addUpdateListener {
                BoostEmitBackgroundView.onSecondColorUpdate(colors, backgroundView, onColorChanged, it)
            }
        }
        // The set is stored on the background view. It starts 1440 ms in, and its two 280 ms
        // phases run one after the other, so the color change ends at 2000 ms.
        val colorSet = AnimatorSet()
        backgroundView.colorAnimatorSet = colorSet
        colorSet.startDelay = 1440L
        colorSet.playSequentially(firstColorAnimator, secondColorAnimator)
        colorSet.start()

        // The isFinishing check keeps prefs, broadcast, navigation and analytics from running if
        // the activity is already closing when the rocket set ends.
        val rocketEndCallback = {
            if (!activity.isFinishing) {
                // The last boost time and the current device code are written under
                // RecentCheckGuard's prefs name and keys, so code that reads those keys can see
                // when a boost last ran.
                PrefsStore.get(RecentCheckGuard.PREFS_NAME)
                        .putLong(RecentCheckGuard.KEY_LAST_BOOST_TIME, System.currentTimeMillis())
                PrefsStore.get(RecentCheckGuard.PREFS_NAME)
                        .putInt(RecentCheckGuard.KEY_LAST_BOOST_CODE, DeviceInfo.getCurrentCode())
                // The broadcast is limited to this app's package. It carries the post-boost usage
                // percent and a fixed value of 600000. With usage 3000, reduceMem 400 and total
                // 4000, the percent is 2600 * 100 / 4000 = 65.
                val intent = Intent(Strings.text(""))
                intent.putExtra(Strings.text(""), ((usageMemory - reduceMem) * 100 / totalMemory).toInt())
                intent.putExtra(Strings.text(""), 600000L)
                intent.setPackage(activity.packageName)
                activity.sendBroadcast(intent)
                // The result page gets the reclaimed amount. finish follows, so pressing back from
                // the result page does not return here.
                DonePageLauncher.launch(activity, BraviRoResultPage(reduceMem))
                activity.finish()
                // The elapsed time is measured after navigation, so it covers the whole animation
                // plus the launch call.
                val timeDuration = System.currentTimeMillis() - startScanTime
                Analytics.event(Strings.text(""), Strings.text(""),
                        DimensionUtils.toDurationText(timeDuration))
            }
        }

        val rocketView = activity.findViewById<RocketView>(R.id.rocketView)
        rocketView.visibility = View.VISIBLE
        val rocketInterpolator = LinearInterpolator()
        // The rocket animators run together, but their start delays chain them into one timeline.
        // Enter runs from 0 to 440 ms, rise to 920, drop to 1160, settle to 1800, lift to 3370 and
        // launch to 3720. Each range's end matches the next range's start.
        val enterAnimator = ValueAnimator.ofFloat(DimensionUtils.dp(350).toFloat(), DimensionUtils.dp(50).toFloat()).apply {
            interpolator = rocketInterpolator
            duration = 440L
            addUpdateListener { RocketView.onEnterUpdate(rocketView, it) }
        }
        val riseAnimator = ValueAnimator.ofFloat(DimensionUtils.dp(50).toFloat(), DimensionUtils.dp(100).toFloat()).apply {
            interpolator = rocketInterpolator
            startDelay = 440L
            duration = 480L
            addUpdateListener { RocketView.onRiseUpdate(rocketView, it) }
        }
        val dropAnimator = ValueAnimator.ofFloat(DimensionUtils.dp(100).toFloat(), DimensionUtils.dp(70).toFloat()).apply {
            interpolator = rocketInterpolator
            startDelay = 920L
            duration = 240L
            addUpdateListener { RocketView.onDropUpdate(rocketView, it) }
        }
        val settleAnimator = ValueAnimator.ofFloat(DimensionUtils.dp(70).toFloat(), DimensionUtils.dp(50).toFloat()).apply {
            interpolator = rocketInterpolator
            startDelay = 1160L
            duration = 640L
            addUpdateListener { RocketView.onSettleUpdate(rocketView, it) }
        }
        val liftAnimator = ValueAnimator.ofFloat(DimensionUtils.dp(50).toFloat(), DimensionUtils.dp(100).toFloat()).apply {
            interpolator = rocketInterpolator
            startDelay = 1800L
            duration = 1570L
            addUpdateListener { RocketView.onLiftUpdate(rocketView, it) }
        }
        val launchAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            interpolator = rocketInterpolator
            startDelay = 3370L
            duration = 350L
            addUpdateListener { RocketView.onLaunchUpdate(rocketView, it) }
        }
        // The four keyframes 0, 1, 0, 1 with repeatCount 5 give six runs of 320 ms. Starting at
        // 560 ms, flickering lasts until 2480 ms, well before launch.
        val flickerAnimator = ValueAnimator.ofFloat(0f, 1f, 0f, 1f).apply {
            interpolator = rocketInterpolator
            startDelay = 560L
            duration = 320L
            repeatCount = 5
            addUpdateListener { RocketView.onFlickerUpdate(rocketView, it) }
        }
        val rocketSet = AnimatorSet()
        rocketView.animatorSet = rocketSet
        // The rocket set ends only when its longest member, launchAnimator at 3720 ms, has
        // finished. The listener wraps rocketEndCallback, which closes the screen.
        rocketSet.addListener(AnimationEndCallbackListener(rocketEndCallback))
        rocketSet.playTogether(enterAnimator, riseAnimator, dropAnimator, settleAnimator, liftAnimator,
                launchAnimator, flickerAnimator)
        rocketSet.start()

        val bubbleView = activity.findViewById<BubbleDownView>(R.id.bubbleView)
        // Each bubble is placed a quarter of the view further than the previous one, wrapped inside the view
        for (i in 1 until bubbleView.bubbleCount) {
            val bubble = bubbleView.bubbles[i]
            bubble.color = -1
            // Modulo by width minus twice the radius, plus the radius, keeps x between radius and
            // width minus radius. Each step is a random quarter of the width plus a quarter past
            // lastX. For example, with width 400, radius 10, lastX 50 and a random part of 40, x
            // is (40 + 150) % 380 + 10 = 200.
            bubble.x = (bubbleView.random.nextFloat() * bubbleView.viewWidth / 4f +
                    (bubbleView.lastX + bubbleView.viewWidth / 4)) %
                    (bubbleView.viewWidth - bubble.radius * 2) + bubble.radius
            bubbleView.lastX = bubble.x
            // startY is shifted down by one full view height, so each bubble starts below the
            // visible area. endY uses the same spread without that shift.
            bubble.startY = (bubbleView.random.nextFloat() * bubbleView.viewHeight / 4f +
                    (bubbleView.lastY + bubbleView.viewHeight / 4)) % bubbleView.viewHeight + bubbleView.viewHeight
            bubble.endY = (bubbleView.random.nextFloat() * bubbleView.viewHeight / 4f +
                    (bubbleView.lastY + bubbleView.viewHeight / 4)) % bubbleView.viewHeight
            bubbleView.lastY = bubble.endY
            // Bubble delays are random between 0 and 3000 ms. Each bubble animator's duration
            // below is random between 4400 and 6400 ms, so bubbles keep moving past the rocket's
            // end.
            bubble.delay = (bubbleView.random.nextFloat() * 3000).toLong()
        }
        val bubbleAnimators = ArrayList<Animator>()
        // This loop covers every bubble, including index 0, which the placement loop above does
        // not touch.
        for (bubble in bubbleView.bubbles) {
            val bubbleAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
                duration = (bubbleView.random.nextFloat() * 2000 + 4400).toLong()
                startDelay = bubble.delay
                interpolator = LinearInterpolator()
                addUpdateListener { BubbleDownView.onBubbleUpdate(bubble, bubbleView, it) }
            }
            bubbleAnimators.add(bubbleAnimator)
        }
        val bubbleSet = AnimatorSet()
        bubbleView.animatorSet = bubbleSet
        bubbleSet.playTogether(bubbleAnimators)
        bubbleSet.start()

        val lineDownView = activity.findViewById<LineDownView>(R.id.lineDownView)
        for (i in 0 until lineDownView.lineCount) {
            val line = lineDownView.lines[i]
            // Line alpha is random between 100 and 126, since the float up to 127 is truncated by
            // toInt.
            line.alpha = (lineDownView.random.nextFloat() * 27 + 100).toInt()
            line.x = (lineDownView.random.nextFloat() * lineDownView.viewWidth / 6 +
                    (lineDownView.lastX + lineDownView.viewWidth / 6)) %
                    (lineDownView.viewWidth - line.x * 2) + line.x
            lineDownView.lastX = line.x
            // DimensionUtils.dp is given a negative argument, so startY falls between 0 and
            // dp(-150). That puts each line's start at or above the top edge.
            line.startY = lineDownView.random.nextFloat() * DimensionUtils.dp(-150)
            // Lines are spread over fixed columns of the view width
            when (i % 4) {
                // Every line's x is replaced here according to its index modulo 4. The columns
                // start at 0, 1/5, 3/5 and 4/5 of the width, each one fifth wide. For example,
                // with width 500 and a random value of 0.5, index 2 gets 50 + 300 = 350.
                0 -> line.x = lineDownView.random.nextFloat() * (lineDownView.viewWidth / 5f)
                1 -> line.x = lineDownView.random.nextFloat() * (lineDownView.viewWidth / 5f) +
                        lineDownView.viewWidth / 5f
                2 -> line.x = lineDownView.random.nextFloat() * (lineDownView.viewWidth / 5f) +
                        lineDownView.viewWidth * 3 / 5f
                3 -> line.x = lineDownView.random.nextFloat() * (lineDownView.viewWidth / 5f) +
                        lineDownView.viewWidth * 4 / 5f
            }
            // Delays grow with the index group. Indices 0 to 3 get 0 to 750 ms, and indices 4 to 7
            // get 750 to 1500. Indices 8 to 19 get 750 plus a widening random range, up to 3750
            // ms. For indices 20 and above, continue skips the assignment and leaves their delay
            // unchanged.
            line.delay = when (i) {
                in 0..3 -> (lineDownView.random.nextFloat() * 750).toLong()
                in 4..7 -> (lineDownView.random.nextFloat() * 750).toLong() + 750
                in 8..11 -> (lineDownView.random.nextFloat() * 1500).toLong() + 750
                in 12..15 -> (lineDownView.random.nextFloat() * 2250).toLong() + 750
                in 16..19 -> (lineDownView.random.nextFloat() * 3000).toLong() + 750
                else -> continue
            }
        }
        val lineAnimators = ArrayList<Animator>()
        for (line in lineDownView.lines) {
            // Each line animates an integer from 0 to the view's height over 800 ms. The fade-in
            // and fade-out listeners get the line object, so they can change that line's state
            // around the run.
            val lineAnimator = ValueAnimator.ofInt(0, lineDownView.height).apply {
                duration = 800L
                startDelay = line.delay
                interpolator = LinearInterpolator()
                addListener(LineDownFadeInListener(line))
                addListener(LineDownFadeOutListener(line))
                addUpdateListener { LineDownView.onLineUpdate(line, lineDownView, it) }
            }
            lineAnimators.add(lineAnimator)
        }
        val lineSet = AnimatorSet()
        lineDownView.animatorSet = lineSet
        lineSet.playTogether(lineAnimators)
        lineSet.start()

        // The index picks a fixed icon view and star view pair. The translation value is a
        // negative fraction of the root height, so each icon starts above its resting place. Their
        // delays are 0, 670, 1000 and 330 ms, and the stars follow at 1700, 2150, 2550 and 2100
        // ms.
        bitmaps.forEachIndexed { index, bitmap ->
            when (index) {
                0 -> {
                    val duration = 0.75f * -activity.findViewById<ConstraintLayout>(R.id.rootView).height
                    createIconAnimators(activity.findViewById<AppCompatImageView>(R.id.iconView1), bitmap, 0L, duration, animatorList)
                    createStarAnimators(activity.findViewById<AppCompatImageView>(R.id.starView1), 1700L, animatorList)
                }
                1 -> {
                    val duration = 0.5f * -activity.findViewById<ConstraintLayout>(R.id.rootView).height
                    createIconAnimators(activity.findViewById<AppCompatImageView>(R.id.iconView2), bitmap, 670L, duration, animatorList)
                    createStarAnimators(activity.findViewById<AppCompatImageView>(R.id.starView2), 2150L, animatorList)
                }
                2 -> {
                    val duration = 0.6f * -activity.findViewById<ConstraintLayout>(R.id.rootView).height
                    createIconAnimators(activity.findViewById<AppCompatImageView>(R.id.iconView3), bitmap, 1000L, duration, animatorList)
                    createStarAnimators(activity.findViewById<AppCompatImageView>(R.id.starView3), 2550L, animatorList)
                }
                3 -> {
                    val duration = 0.9f * -activity.findViewById<ConstraintLayout>(R.id.rootView).height
                    createIconAnimators(activity.findViewById<AppCompatImageView>(R.id.iconView4), bitmap, 330L, duration, animatorList)
                    createStarAnimators(activity.findViewById<AppCompatImageView>(R.id.starView4), 2100L, animatorList)
                }
            }
        }

        // After 500 ms the label shows startPercent, replacing the difference set in onCreate.
        // numberAnimator then takes over at 900 ms.
        activity.findViewById<ConstraintLayout>(R.id.rootView).postDelayed({
            setNumberLabel(activity, startPercent)
        }, 500L)

        // The description block becomes visible when this animator starts, at time 0. Over 500 ms
        // it scales from 0.8 to 1 and slides up from dp(30) to its place.
        val descendAnimator = ValueAnimator.ofFloat(0.8f, 1.0f).apply {
            duration = 500L
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                    val descLayout = activity.findViewById<ConstraintLayout>(R.id.descLayout)
                    descLayout.visibility = View.VISIBLE
                }
            })
            addUpdateListener {
                scaleDescLayout(activity, this)
            }
        }
        animatorList.add(descendAnimator)

        // From 3370 to 3620 ms, the description block shrinks and fades from 1 to 0. It also moves
        // down by 30 percent of the root height.
        val fadeOutAnimator = ValueAnimator.ofFloat(1.0f, 0.0f).apply {
            startDelay = 3370
            duration = 250L
            addUpdateListener {
                fadeInDescLayout(activity, this)
            }
        }

        animatorList.add(fadeOutAnimator)

        // Over 900 to 3000 ms the label counts from startPercent down to endPercent. When the
        // count starts, the description label text is replaced.
        val numberAnimator = ValueAnimator.ofInt(startPercent, endPercent).apply {
            startDelay = 900
            duration = 2100
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                    activity.findViewById<TextView>(R.id.descLabel).text = Strings.text("")
                }
            })
            addUpdateListener {
                updateNumberLabel(activity, this)
            }
        }
        animatorList.add(numberAnimator)

        // The Lottie view is shown and played at 450 ms. exitAnimator below then moves it down and
        // fades it out over 3250 to 3480 ms.
        activity.findViewById<LottieAnimationView>(R.id.lottieAnimationView).postDelayed({
            showLottieAnimation(activity)
        }, 450L)

        // The height is read once, when this method runs. exitAnimator moves the Lottie view down
        // by that amount.
        val height = activity.findViewById<LottieAnimationView>(R.id.lottieAnimationView).height

        val exitAnimator = ValueAnimator.ofFloat(0f, height.toFloat()).apply {
            startDelay = 3250L
            duration = 230L
            addUpdateListener {
                moveAndFadeLottie(activity, this)
            }
        }

        animatorList.add(exitAnimator)

        // The combined set is kept on the activity, so onStop can cancel it. Its animators are
        // mutually independent and are ordered only by their start delays.
        activity.boostAnimatorSet = AnimatorSet().apply {
            playTogether(animatorList)
            start()
        }
    }

    /**
     * For a star, the timeline from delay is as follows. It scales in from 0 to 1 over 150 ms,
     * down to 0.6 over 320 ms, back to 1 over 350 ms, and then shrinks to 0 over 170 ms. All
     * animators are appended to the shared list and start with the combined set.
     */
    private fun createStarAnimators(starView: AppCompatImageView, delay: Long, animatorList: ArrayList<Animator>) {
        val starAnimator1 = ValueAnimator.ofFloat(0f, 1f).apply {
            startDelay = delay
            duration = 150L
            addListener(object: Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                    starView.visibility = View.VISIBLE
                }
            })
            addUpdateListener {
                scaleIconIn(starView, this)
            }
        }
        animatorList.add(starAnimator1)

        val starAnimator21 = ValueAnimator.ofFloat(1f, 0.6f).apply {
            startDelay = delay + 150
            duration = 320L
            addUpdateListener {
                scaleIconDown(starView, this)
            }
        }
        animatorList.add(starAnimator21)

        val starAnimator22 = ValueAnimator.ofFloat(0.6f, 1.0f).apply {
            startDelay = delay + 150 + 320
            duration = 350L
            addUpdateListener {
                scaleIconUp(starView, this)
            }
        }
        animatorList.add(starAnimator22)

        val starAnimator3 = ValueAnimator.ofFloat(1f, 0f).apply {
            startDelay = delay + 150 + 320 + 350
            duration = 170L
            addUpdateListener {
                shrinkView(starView, this)
            }
        }
        animatorList.add(starAnimator3)

        // The alpha fade starts at delay + 540 and lasts 50 ms, so it ends during the scale-up
        // phase. With delay 1700, the star fades between 2240 and 2290 ms, while shrinking runs
        // from 2520 to 2690 ms.
        val starAnimator30 = ValueAnimator.ofFloat(1f, 0f).apply {
            startDelay = delay + 150 + 320 + 70
            duration = 50L
            addUpdateListener {
                fadeOutView(starView, this)
            }
        }
        animatorList.add(starAnimator30)
    }

    /**
     * The icon fades and scales in over 500 ms. At the same time it slides over 750 ms from
     * translationY back to 0. It then wobbles from delay + 1250 ms for 500 ms, and shrinks to 0
     * from delay + 1580 ms for 170 ms. With delay 670, the wobble runs from 1920 to 2420 ms and
     * the shrink from 2250 to 2420 ms.
     */
    private fun createIconAnimators(
        imageView: AppCompatImageView,
        bitmap: Drawable,
        delay: Long,
        translationY: Float,
        animatorList: ArrayList<Animator>
    ) {
        // The drawable is set before any animator runs. The view stays hidden until showAnimator's
        // start listener makes it visible.
        imageView.setImageDrawable(bitmap)
        val fadeTime = 500L
        val showAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            startDelay = delay
            duration = fadeTime
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                    imageView.visibility = View.VISIBLE
                }
            })
            addUpdateListener {
                fadeInScaleView(imageView, this)
            }
        }
        animatorList.add(showAnimator)

        val waitTime = 750L

        // The value runs from 1 to 0, so slideViewY moves the icon from the full offset passed in
        // as translationY down to its layout position.
        val translationAnimator = ValueAnimator.ofFloat(1f, 0f).apply {
            startDelay = delay
            duration = waitTime
            addUpdateListener {
                slideViewY(imageView, translationY, this)
            }
        }
        animatorList += translationAnimator

        val scaleAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            startDelay = fadeTime + waitTime + delay
            duration = 500L
            addUpdateListener {
                wobbleView(imageView, this)
            }
        }
        animatorList += scaleAnimator

        val scaleAnimator2 = ValueAnimator.ofFloat(1f, 0f).apply {
            // The shrink starts 330 ms into the 500 ms wobble. Both therefore end at the same
            // moment, delay + 1750 ms.
            startDelay = fadeTime + waitTime + 330 + delay
            duration = 170L
            addUpdateListener {
                scaleIconBounce(imageView, this)
            }
        }
        animatorList += scaleAnimator2
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home button finishes the activity, and the event is still passed to the superclass.
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Only the combined set and the Lottie playback are cancelled here. The rocket, bubble, line
     * and color sets are held by their views.
     */
    override fun onStop() {
        super.onStop()
        boostAnimatorSet?.cancel()
        findViewById<LottieAnimationView>(R.id.lottieAnimationView).cancelAnimation()
    }

    companion object {
        private fun shrinkView(view: AppCompatImageView, valueAnimator: ValueAnimator) {
            val value = valueAnimator.animatedValue as Float
            view.scaleX = value
            view.scaleY = value
        }

        private fun fadeOutView(view: AppCompatImageView, valueAnimator: ValueAnimator) {
            val value = valueAnimator.animatedValue as Float
            view.alpha = value
        }

        private fun updateNumberLabel(activity: BraviRoEmitActivity, valueAnimator: ValueAnimator) {
            val numberLabel = activity.findViewById<TypefaceTextView>(R.id.numberLabel)
            val value = valueAnimator.animatedValue as Int
            numberLabel.text = "$value"
        }

        /**
         * The raw animated fraction drives both values. Scale goes from 0 to 1, and alpha goes
         * from 0.3 to 1. For example, at fraction 0.5 the scale is 0.5 and alpha is 0.65.
         */
        private fun fadeInScaleView(imageView: AppCompatImageView, valueAnimator: ValueAnimator) {
            val fraction = valueAnimator.animatedFraction
            imageView.scaleX = fraction
            imageView.scaleY = fraction
            imageView.alpha = 0.3f + 0.7f * fraction
        }

        private fun scaleIconUp(iconView: AppCompatImageView, valueAnimator: ValueAnimator) {
            val scale = valueAnimator.animatedValue as Float
            iconView.scaleX = scale
            iconView.scaleY = scale
        }

        private fun scaleIconIn(iconView: AppCompatImageView, valueAnimator: ValueAnimator) {
            val scale = valueAnimator.animatedValue as Float
            iconView.scaleX = scale
            iconView.scaleY = scale
        }

        /**
         * The animated value is a factor on the offset. At 1 the view sits at the full offset, and
         * at 0 it sits at its layout position.
         */
        private fun slideViewY(view: AppCompatImageView, translationY: Float, valueAnimator: ValueAnimator) {
            val fraction = valueAnimator.animatedValue as Float
            view.translationY = translationY * fraction
        }

        private fun showLottieAnimation(activity: BraviRoEmitActivity) {
            val animationView = activity.findViewById<LottieAnimationView>(R.id.lottieAnimationView)
            animationView.visibility = View.VISIBLE
            activity.findViewById<LottieAnimationView>(R.id.lottieAnimationView).playAnimation()
        }

        /**
         * The translation follows the animated value, from 0 to the view height. Alpha uses 1
         * minus the fraction, so the view is fully transparent when it reaches the bottom of its
         * travel.
         */
        private fun moveAndFadeLottie(activity: BraviRoEmitActivity, valueAnimator: ValueAnimator) {
            val animationView = activity.findViewById<LottieAnimationView>(R.id.lottieAnimationView)
            val height = valueAnimator.animatedValue as Float
            animationView.translationY = height
            animationView.alpha = 1 - valueAnimator.animatedFraction
        }

        private fun scaleDescLayout(activity: BraviRoEmitActivity, valueAnimator: ValueAnimator) {
            val descLayout = activity.findViewById<ConstraintLayout>(R.id.descLayout)
            val value = valueAnimator.animatedValue as Float
            descLayout.scaleX = value
            descLayout.scaleY = value
            // The slide uses the fraction rather than the scale value. The offset goes from dp(30)
            // at the start to 0 at the end.
            descLayout.translationY = DimensionUtils.dp(30) * (1 - valueAnimator.animatedFraction)
        }

        private fun fadeInDescLayout(activity: BraviRoEmitActivity, valueAnimator: ValueAnimator) {
            val descLayout = activity.findViewById<ConstraintLayout>(R.id.descLayout)
            val value = valueAnimator.animatedValue as Float
            descLayout.scaleX = value
            descLayout.scaleY = value
            descLayout.alpha = value
            // Scale and alpha follow the animated value from 1 to 0. The downward shift grows with
            // the fraction, up to 30 percent of the root height.
            descLayout.translationY = activity.findViewById<ConstraintLayout>(R.id.rootView).height * 0.3f * valueAnimator.animatedFraction
        }

        private fun setNumberLabel(activity: BraviRoEmitActivity, number: Int) {
            activity.findViewById<TypefaceTextView>(R.id.numberLabel).text = "$number"
        }

        private fun scaleIconDown(view: AppCompatImageView, valueAnimator: ValueAnimator) {
            val value = valueAnimator.animatedValue as Float
            view.scaleX = value
            view.scaleY = value
        }

        /**
         * The view drifts right by up to dp(1) and up by up to dp(5), in proportion to the
         * fraction. Nothing resets the offsets afterwards, so the view keeps the final offset.
         */
        private fun wobbleView(view: AppCompatImageView, valueAnimator: ValueAnimator) {
            val dx = DimensionUtils.dp(1)
            view.translationX = dx * valueAnimator.animatedFraction
            view.translationY = DimensionUtils.dp(-5) * valueAnimator.animatedFraction
        }

        /**
         * The value runs from 1 to 0, so the icon ends at scale 0 and stays invisible after its
         * sequence.
         */
        private fun scaleIconBounce(view: AppCompatImageView, valueAnimator: ValueAnimator) {
            val value = valueAnimator.animatedValue as Float
            view.scaleX = value
            view.scaleY = value
        }
    }
}
