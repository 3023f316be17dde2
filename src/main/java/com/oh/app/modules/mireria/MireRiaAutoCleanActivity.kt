/*
 * Plays a timed cleaning animation while a pool thread clears app caches and deletes the junk
 * paths held by the scanner, then opens a result page. onCreate shows the cached junk size and
 * either calls startClean directly or goes through a permission prompt first. startClean passes
 * the work to runCleanTask on ThreadPool.executor; that task posts startScanAnimations to the UI
 * thread, runs the cache and file tasks on its own thread, then writes a version code and a clean
 * record. startScanAnimations builds three sets that run by themselves and one main set kept in
 * cleanAnimatorSet; onStart and onStop resume and pause only the main set. When the main set's
 * text fade ends, the activity launches DonePageLauncher and finishes itself.
 */
package com.oh.app.modules.mireria

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.pm.PackageManager
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.oh.app.R
import com.oh.app.common.view.CircleView
import com.oh.app.modules.mireria.view.FanScanView
import com.oh.app.modules.mireria.view.JunkScanBackgroundView
import com.oh.app.modules.mireria.view.TwoHexagonBorderView
import com.oh.app.view.TypefaceTextView
import com.oh.clean.api.AppInternalTask
import com.oh.clean.api.TaskHelper

import ext.ui.kit.util.dimen.dp
import lib.text.codec.Strings
import app.core.common.ThreadPool
import app.core.common.anim.evaluator.BezierPointEvaluator
import app.core.common.anim.evaluator.PointFEvaluator
import app.core.storage.prefs.PrefsStore
import lib.common.ui.statusbar.StatusBarHelper
import shared.app.util.system.device.DeviceInfo
import lib.app.core.util.FileSizeFormatter
import app.ui.span.AgreementGate
import app.donepage.boost.DonePageLauncher
import app.donepage.boost.TimedResultPage
import app.mireria.scan.CircleView1FadeListener
import app.mireria.scan.CircleView2FadeListener
import app.mireria.scan.CircleView3FadeListener
import app.mireria.scan.CircleView4FadeListener
import app.mireria.scan.CircleView5FadeListener
import app.mireria.scan.CircleView6FadeListener
import app.mireria.scan.CircleView7FadeListener
import app.mireria.scan.MireRiaCache
import app.mireria.scan.JunkScanner
import app.mireria.scan.RecursiveFileDeleter
import app.mireria.anim.FanScanStartListener
import app.mireria.anim.FanScanVisibleListener
import app.mireria.anim.TwoHexagonStartListener
import app.mireria.anim.TwoHexagonVisibleListener
import app.core.ui.AppInfoCache

import java.io.File
import java.util.HashSet

import kotlin.jvm.internal.Ref

/**
 * Helpers in the companion object reach the private members below through the activity passed to
 * them.
 */
class MireRiaAutoCleanActivity : AppCompatActivity() {

    private val simpleName = MireRiaAutoCleanActivity::class.java.simpleName
    /**
     * Duration in milliseconds shared by all seven circle animators in startScanAnimations.
     */
    private val animDuration = 1040L
    /**
     * The seven circle animators reuse this interpolator, so changing it changes the pace of every
     * circle.
     */
    private val accelerateInterpolator = AccelerateInterpolator()
    /**
     * Used by createIconAnimator, which gives each icon flight a constant pace along its curve.
     */
    private val linearInterpolator = LinearInterpolator()
    /**
     * Stays null until startScanAnimations runs from the root view's post, so the lifecycle
     * callbacks use safe calls. Only the main set is kept here. The hexagon, fan and background
     * sets are stored on their own views, and this activity never pauses them.
     */
    private var cleanAnimatorSet: AnimatorSet? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // All view ids looked up later, including iconImage0..7 and circleView1..7, must exist in
        // this layout, or the non-null findViewById results used there will fail.
        setContentView(R.layout.activity_junk_clean_auto_clean)
        setSupportActionBar(findViewById(R.id.toolbar))

        val statusBarHelper = StatusBarHelper.with(this)
        // The status bar is made transparent and committed first. The padding on the next line
        // then keeps the layout's content out from under it.
        statusBarHelper.transparentStatusBar()
        statusBarHelper.commit()
        // Pads only the top, by the status bar height, so the background colour set on rootView
        // during the animation still fills the area behind the bar.
        findViewById<ConstraintLayout>(R.id.rootView).setPadding(0, StatusBarHelper.statusBarHeight, 0, 0)

        // The formatter's output is expected to be a number, a space and a unit. For example,
        // "12.5 MB" gives "12.5" and "MB". A string with no space would make index 1 throw.
        val fileSizeText = FileSizeFormatter.format(MireRiaCache.instance.getCachedSize(), true)
        val sizeAndUnit = fileSizeText.split(" ")
        findViewById<TypefaceTextView>(R.id.sizeText).text = sizeAndUnit[0]
        findViewById<TextView>(R.id.unitText).text = sizeAndUnit[1]

        // If the permission from Strings.decode is already granted, the clean starts at once.
        // Otherwise, on API 23 and above, AgreementGate decides in its callback whether to ask for
        // it.
        if (ContextCompat.checkSelfPermission(this, Strings.decode("")) ==
            PackageManager.PERMISSION_GRANTED
        ) startClean() else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) AgreementGate.checkPromptInterval {
            // If the user agrees, the permission is requested with request code 0 and the clean
            // then starts from onRequestPermissionsResult. If not, the clean starts without the
            // permission.
            agree -> if (agree) requestPermissions(arrayOf(Strings.decode("")), 0) else startClean()
        }
    }

    private fun startClean() {
        // The size is read once, before the work moves to another thread. The same number then
        // drives the count-down text, the result page and the saved record.
        val cachedSize = MireRiaCache.instance.getCachedSize()
        // The work runs on the shared pool because it runs cache-clear tasks and recursive file
        // deletion, which block. UI work inside it goes back through a post.
        ThreadPool.executor.execute { runCleanTask(this@MireRiaAutoCleanActivity, cachedSize) }
    }

    /**
     * Handles the toolbar's up arrow by finishing. super still runs, and its result is returned
     * for every item.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * grantResults is never read. The clean starts for each entry in permissions that matches the
     * requested permission, whether it was granted or denied.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        for (permission in permissions) {
            if ((Strings.decode("") == permission)) {
                startClean()
            }
        }
    }

    /**
     * Resumes only the main set. The text fade is in that set, and its end launches the result
     * page, so nothing moves on to the next page while the screen is stopped.
     */
    override fun onStart() {
        super.onStart()
        cleanAnimatorSet?.resume()
    }

    /**
     * Pauses the main set while the activity is not visible. The hexagon, fan and background sets
     * keep running.
     */
    override fun onStop() {
        super.onStop()
        cleanAnimatorSet?.pause()
    }

    // The circle fade listeners look their views up through this
    fun findCachedView(id: Int): View? = findViewById(id)

    /**
     * Builds one icon's flight from the image's current layout position to `to`.
     * BezierPointEvaluator is built from control1 and control2 and gives the PointF for each
     * frame. The position is read when the animator is built, so the view must already be laid
     * out. The caller adds the result to the main set, which starts it.
     */
    private fun createIconAnimator(delay: Long, image: ImageView, icon: Drawable,
                                   to: PointF, control1: PointF, control2: PointF): Animator {
        image.visibility = View.VISIBLE
        image.setImageDrawable(icon)
        // No target object is given, so nothing is set by reflection. The update listener below
        // moves the view by hand.
        val animator = ObjectAnimator.ofObject(BezierPointEvaluator(control1, control2), PointF(image.x, image.y), to)
        animator.interpolator = linearInterpolator
        // The delay comes from the index table in startScanAnimations: 0 ms for the first two
        // icons, then steps of 200 ms from 400 ms.
        animator.startDelay = delay
        animator.duration = 1000
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            // Sets visibility again when the animation really begins, after the start delay.
            override fun onAnimationStart(animation: Animator) {
                image.visibility = View.VISIBLE
            }
        })
        animator.addUpdateListener {
            val point = it.animatedValue as PointF
            image.x = point.x
            image.y = point.y
            // The same factor drives alpha and scale. It grows from 0 to 1 over the first 20% of
            // the run, holds at 1, and shrinks to 0 from 75% on. Examples: fraction 0.1 gives 0.5,
            // 0.5 gives 1, 0.875 gives 1 - 0.125 × 4 = 0.5, and 1.0 gives 0.
            val scale = when {
                it.animatedFraction < 0.2 -> (it.animatedFraction * 5)
                it.animatedFraction >= 0.75 -> (1 - (it.animatedFraction - 0.75f) * 4)
                else -> 1F
            }
            // The icon ends fully transparent and at zero scale, so it vanishes at its target
            // without being hidden.
            image.alpha = scale
            image.scaleX = scale
            image.scaleY = scale
        }
        return animator
    }

    companion object {
        /**
         * Runs on a pool thread. It gathers icons, posts the animation build to the UI thread,
         * then clears caches and deletes files on this thread while the animation plays.
         * cleanedSize is the size read before the clean began, not a count of what was deleted.
         */
        private fun runCleanTask(activity: MireRiaAutoCleanActivity, cleanedSize: Long) {
            // A HashSet drops repeats. A Drawable returned for several junk entries of one package
            // is added once, because Drawable keeps Object's identity equality.
            val iconSet = HashSet<Drawable>()
            val appIcons = AppInfoCache.getAppIcons()
            MireRiaCache.instance.getJunkInfoList().forEach {
                // Entries whose package has no icon in the cache are skipped. They do not take an
                // icon slot in the animation.
                val icon = appIcons[it.packageName] ?: return@forEach
                iconSet.add(icon)
            }
            // The views may only be touched on the main thread, so the animation build is posted
            // to rootView. That post also lets layout finish before the start positions are read
            // from view x and y.
            activity.findViewById<ConstraintLayout>(R.id.rootView).post {
                // 开始扫描动画
                startScanAnimations(activity, iconSet, cleanedSize)
            }

            // Package names come from three scanner lists, and repeats are kept. A package in
            // several lists gets clearCache once per list.
            val apkPackageName: MutableList<String> = ArrayList()
            apkPackageName.addAll(JunkScanner.junkInfos.map { JunkInfo -> JunkInfo.packageName })
            apkPackageName.addAll(JunkScanner.cacheJunkInfos.map { JunkInfo -> JunkInfo.packageName })
            apkPackageName.addAll(JunkScanner.storageInfos.map { JunkInfo -> JunkInfo.packageName })

            // Only cache and residual entries add paths for direct deletion. The regular and
            // storage lists add only package names for clearCache.
            val cacheJunkPaths = ArrayList<String>()
            cacheJunkPaths.addAll(JunkScanner.cacheJunkInfos.map { JunkInfo -> JunkInfo.path })
            cacheJunkPaths.addAll(JunkScanner.residualJunkInfos.map { JunkInfo -> JunkInfo.path })

            // 清除、删除文件
            Handler(Looper.getMainLooper())
            // One clearCache task per collected name. The single clean task after the loop is sent
            // only if at least one name was collected.
            apkPackageName.forEach {
                TaskHelper.execute(AppInternalTask.clearCache(it))
            }
            if (apkPackageName.isNotEmpty()) {
                TaskHelper.execute(AppInternalTask.clean())
            }
            // Empty paths are skipped so that no File is built from an empty string. Every other
            // path is passed to RecursiveFileDeleter.
            cacheJunkPaths.forEach {
                if (it.isEmpty()) {
                    return@forEach
                }
                RecursiveFileDeleter.deleteRecursively(File(it))
            }

            // Stores the current app version code under cleanVersionKey in MireRiaCache's prefs,
            // after the deletions have been issued.
            val versionCode = DeviceInfo.getVersionCode()
            PrefsStore.instance.getPrefs(MireRiaCache.prefsName)
                .putInt(MireRiaCache.cleanVersionKey, versionCode)

            // Saves the size captured at startClean, whatever amount the tasks above actually
            // freed.
            MireRiaCache.instance.saveCleanRecord(cleanedSize)
        }

        /**
         * Runs on the UI thread. The hexagon, fan and background-colour sets start at once and run
         * by themselves. Text, circles and icons go into `animators` and play together in the main
         * set. All timings are measured from this call. The text fade ends last, at 3920 + 80 =
         * 4000 ms, and its end listener moves to the result page.
         */
        private fun startScanAnimations(activity: MireRiaAutoCleanActivity,
                                        iconSet: HashSet<Drawable>, cleanedSize: Long) {
            // 六边形内部动画
            val twoHexagonBorderView = activity.findViewById<TwoHexagonBorderView>(R.id.twoHexagonBorderView)
            // The three hexagon animators share one linear interpolator. Their values go through
            // static helpers on TwoHexagonBorderView, which apply them to the view.
            val linearInterpolator = LinearInterpolator()
            // Runs 0 to 0.8 from 130 ms to 350 ms. TwoHexagonVisibleListener is attached to the
            // view for this first phase.
            val borderTransAnimator = ValueAnimator.ofFloat(0F, 0.8f).apply {
                interpolator = linearInterpolator
                startDelay = 130
                duration = 220
                addListener(TwoHexagonVisibleListener(twoHexagonBorderView))
                addUpdateListener {
                    TwoHexagonBorderView.updateSweepProgress(twoHexagonBorderView, it)
                }
            }
            // The longest hexagon phase: 0 to 1 from 130 ms to 3240 ms.
            val borderAlphaAnimator = ValueAnimator.ofFloat(0F, 1F).apply {
                interpolator = linearInterpolator
                startDelay = 130
                duration = 3110
                addUpdateListener {
                    TwoHexagonBorderView.updateBorderAlpha(twoHexagonBorderView, it)
                }
            }
            // Starts at 180 dp in pixels and goes down to 0 from 3760 ms to 4000 ms, so this phase
            // ends together with the text fade.
            val borderShowAnimator = ValueAnimator.ofFloat(180.dp, 0F).apply {
                interpolator = linearInterpolator
                startDelay = 3760
                duration = 240
                addListener(TwoHexagonStartListener(twoHexagonBorderView))
                addUpdateListener {
                    TwoHexagonBorderView.updateBorderRotation(twoHexagonBorderView, it)
                }
            }

            // Kept on the view rather than in cleanAnimatorSet, which is why onStop does not pause
            // it.
            twoHexagonBorderView.animatorSet = AnimatorSet().also {
                it.playTogether(borderTransAnimator, borderAlphaAnimator, borderShowAnimator)
                it.start()
            }

            // 扫描动画
            val fanView = activity.findViewById<FanScanView>(R.id.fanView)
            // Used by every fan animator except fanShowAnimator, which keeps the ValueAnimator
            // default accelerate-decelerate interpolator.
            val linearInterpolator1 = LinearInterpolator()
            // Fan entrance over the first 200 ms, with FanScanVisibleListener attached.
            val fanShowAnimator = ValueAnimator.ofFloat(0F, 1F).apply {
                duration = 200
                addListener(FanScanVisibleListener(fanView))
                addUpdateListener {
                    FanScanView.applyFadeScale(fanView, it)
                }
            }
            // One sweep value from 0 to 1 over 3000 ms. FanScanView.setRotationAngle turns it into
            // the angle.
            val fanRotateAnimator = ValueAnimator.ofFloat(0F, 1F).apply {
                interpolator = linearInterpolator1
                duration = 3000
                addUpdateListener {
                    FanScanView.setRotationAngle(fanView, it)
                }
            }
            // The cover phases overlap in time. The cover shows from 3190 to 3500 ms, scales from
            // 1 to 0 from 3480 to 3920 ms, and the pulse runs 1 to 0 from 3840 to 3960 ms.
            val coverShowAnimator = ValueAnimator.ofFloat(0F, 1F).apply {
                interpolator = linearInterpolator1
                startDelay = 3190
                duration = 310
                addListener(FanScanStartListener(fanView))
                addUpdateListener {
                    FanScanView.updateCoverAlpha(fanView,it)
                }
            }
            val coverScaleAnimator = ValueAnimator.ofFloat(1F, 0F).apply {
                interpolator = linearInterpolator1
                startDelay = 3480
                duration = 440
                addUpdateListener {
                    FanScanView.setCoverScale(fanView, it)
                }
            }
            val fanPulseAnimator = ValueAnimator.ofFloat(1F, 0F).apply {
                interpolator = linearInterpolator1
                startDelay = 3840
                duration = 120
                addUpdateListener {
                    FanScanView.applyPulseScale(fanView, it)
                }
            }

            // Stored on the fan view and started at once, with no link to cleanAnimatorSet.
            fanView.animatorSet = AnimatorSet().also {
                it.playTogether(fanShowAnimator, fanRotateAnimator, coverShowAnimator,
                    coverScaleAnimator, fanPulseAnimator)
                it.start()
            }

            // 背景色动画
            val junkScanBackgroundView = activity.findViewById<JunkScanBackgroundView>(R.id.junkScanBackgroundView)
            // Receives each computed colour from JunkScanBackgroundView and paints it on rootView,
            // so the whole screen background follows the animation.
            val backgroundAni = { color: Int ->
                activity.findViewById<ConstraintLayout>(R.id.rootView).setBackgroundColor(color)
            }
            val animatedInterpolator = LinearInterpolator()
            // The view's start and end colours are captured once here. Both colour phases get the
            // same two-element array.
            val bgColors = intArrayOf(junkScanBackgroundView.startColor, junkScanBackgroundView.endColor)
            // First colour phase, 280 ms, blending toward the has-garbage state.
            val colorAni0 = ValueAnimator.ofFloat(0F, 1F).apply {
                duration = 280
                interpolator = animatedInterpolator
                addUpdateListener {
                    JunkScanBackgroundView.updateGradientTowardHasGarbage(bgColors, junkScanBackgroundView, backgroundAni, it)
                }
            }
            // Second colour phase, 280 ms, blending toward the no-garbage state.
            val colorAni1 = ValueAnimator.ofFloat(0F, 1F).apply {
                duration = 280
                interpolator = animatedInterpolator
                addUpdateListener {
                    JunkScanBackgroundView.updateGradientTowardNoGarbage(bgColors, junkScanBackgroundView, backgroundAni, it)
                }
            }
            // The two phases run one after the other after a 960 ms delay: 960 to 1240 ms, then
            // 1240 to 1520 ms.
            junkScanBackgroundView.colorAnimator = AnimatorSet().apply {
                startDelay = 960
                playSequentially(colorAni0, colorAni1)
                start()
            }
            // Gathers every animator of the main set. The circle and icon lambdas below append to
            // it before it is handed to cleanAnimatorSet.
            var animators: MutableList<Animator> = ArrayList()

            // 文本数字、消失动画
            var cleanNumAnimator = ValueAnimator.ofFloat(1F, 0F).apply {
                // The displayed size counts down from the full value to 0 over 3000 ms, with the
                // default ValueAnimator interpolator.
                duration = 3000
            }
            // The number part must parse as a Float, or toFloat below throws.
            val cleanedSizeStr = FileSizeFormatter.format(cleanedSize, true)
            val sizeAndUnit = cleanedSizeStr.split(" ")
            // Above 100 the unit stays fixed and the number is scaled as an integer. For example,
            // "512 MB" at value 0.5 shows "256" and "MB". Otherwise updateSizeText reformats the
            // scaled byte count on each frame, so the unit can change as the value shrinks.
            if (sizeAndUnit[0].toFloat() > 100F) {
                cleanNumAnimator.addUpdateListener {
                    val sizeTextView = activity.findViewById<TypefaceTextView>(R.id.sizeText)
                    sizeTextView.text =
                        ((sizeAndUnit[0].toFloat()) * (it.animatedValue as Float)).toInt().toString()
                    activity.findViewById<TextView>(R.id.unitText).text = sizeAndUnit[1]
                }
            } else {
                cleanNumAnimator.addUpdateListener {
                    updateSizeText(cleanedSize, activity, it)
                }
            }
            // Fades the size, unit and cleaning texts from 1 to 0 between 3920 and 4000 ms. It
            // ends last in the main set and carries the page transition.
            var textAlphaAnimator = ValueAnimator.ofFloat(1F, 0F).apply {
                startDelay = 3920
                duration = 80
                addUpdateListener {
                    updateTextAlpha(activity, it)
                }
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        // Android calls onAnimationEnd after a cancel as well. This check keeps an
                        // activity that is already finishing, for example after the up arrow, from
                        // opening the result page.
                        if (activity.isFinishing) {
                            return
                        }
                        // The result page gets the size read at startClean, and this activity
                        // closes right after it.
                        DonePageLauncher.launch(activity, TimedResultPage(cleanedSize))
                        activity.finish()
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationStart(animation: Animator) {
                    }
                })
            }

            // Both text animators start with the main set, so the pause in onStop also holds back
            // the page transition.
            animators.add(cleanNumAnimator)
            animators.add(textAlphaAnimator)
            // 圆点动画
            activity.findViewById<CircleView>(R.id.circleView1).alpha = 0F
            // Each circle is set to transparent before it is made visible, so it does not flash at
            // full alpha before its first frame.
            activity.findViewById<CircleView>(R.id.circleView1).visibility = View.VISIBLE
            // Extra point handed to PointFEvaluator, offset 48 dp right and 70 dp up from the
            // circle's layout position. The path runs from that position to 161 dp right and 97 dp
            // up.
            val circle1AnimatorStart = PointF(
                activity.findViewById<CircleView>(R.id.circleView1).x + 48.dp,
                activity.findViewById<CircleView>(R.id.circleView1).y - 70.dp
            )
            val circle1Animator = ObjectAnimator.ofObject(
                PointFEvaluator(circle1AnimatorStart),
                PointF(
                    activity.findViewById<CircleView>(R.id.circleView1).x,
                    activity.findViewById<CircleView>(R.id.circleView1).y
                ),
                PointF(
                    activity.findViewById<CircleView>(R.id.circleView1).x + 161.dp,
                    activity.findViewById<CircleView>(R.id.circleView1).y - 97.dp
                )
            ).apply {
                // Circles 1 to 3 move by absolute x and y through a point evaluator. Circles 4 to
                // 7 move by translation from a plain 0 to 1 value.
                duration = activity.animDuration
                interpolator = activity.accelerateInterpolator
                // The Ref holders keep the latest scale and point for updateCircle1. They are made
                // once per animator, so each circle has its own.
                val scale = Ref.FloatRef()
                val point = Ref.ObjectRef<PointF?>()
                addUpdateListener {
                    updateCircle1(point, activity, scale, it)
                }
                // The fade listener gets the activity itself, and the circle's view is found
                // through it.
                addListener(CircleView1FadeListener(activity))
            }
            animators.add(circle1Animator!!);


            activity.findViewById<CircleView>(R.id.circleView2).alpha = 0F
            activity.findViewById<CircleView>(R.id.circleView2).visibility = View.VISIBLE
            // Both points given to BezierPointEvaluator are offsets from the circle's layout
            // position. The end point is 130 dp left and 55 dp down.
            val circle2AnimatorStart = PointF(
                activity.findViewById<CircleView>(R.id.circleView2).x - 70.dp,
                activity.findViewById<CircleView>(R.id.circleView2).y + 10.dp
            )
            val circle2AnimatorControl = PointF(
                activity.findViewById<CircleView>(R.id.circleView2).x - 90.dp,
                activity.findViewById<CircleView>(R.id.circleView2).y + 30.dp
            )
            val circle2Animator = ObjectAnimator.ofObject(
                BezierPointEvaluator(circle2AnimatorStart, circle2AnimatorControl),
                PointF(
                    activity.findViewById<CircleView>(R.id.circleView2).x,
                    activity.findViewById<CircleView>(R.id.circleView2).y
                ),
                PointF(
                    activity.findViewById<CircleView>(R.id.circleView2).x - 130.dp,
                    activity.findViewById<CircleView>(R.id.circleView2).y + 55.dp
                )
            ).apply {
                duration = activity.animDuration
                interpolator = activity.accelerateInterpolator
                val scale = Ref.FloatRef()
                val point = Ref.ObjectRef<PointF?>()
                addUpdateListener {
                    updateCircle2(point, activity, scale, it)
                }
                addListener(CircleView2FadeListener(activity))
            }
            animators.add(circle2Animator!!);

            activity.findViewById<CircleView>(R.id.circleView3).alpha = 0F
            activity.findViewById<CircleView>(R.id.circleView3).visibility = View.VISIBLE
            // Like circle 2, but the path goes right and down to (+115 dp, +60 dp), and it starts
            // 240 ms late.
            val circle3AnimatorStart = PointF(
                activity.findViewById<CircleView>(R.id.circleView3).x + 30.dp,
                activity.findViewById<CircleView>(R.id.circleView3).y + 30.dp
            )
            val circle3AnimatorControl = PointF(
                activity.findViewById<CircleView>(R.id.circleView3).x + 120.dp,
                activity.findViewById<CircleView>(R.id.circleView3).y + 30.dp
            )
            val circle3Animator = ObjectAnimator.ofObject(
                BezierPointEvaluator(circle3AnimatorStart, circle3AnimatorControl),
                PointF(
                    activity.findViewById<CircleView>(R.id.circleView3).x,
                    activity.findViewById<CircleView>(R.id.circleView3).y
                ),
                PointF(
                    activity.findViewById<CircleView>(R.id.circleView3).x + 115.dp,
                    activity.findViewById<CircleView>(R.id.circleView3).y + 60.dp
                )
            ).apply {
                duration = activity.animDuration
                startDelay = 240
                interpolator = activity.accelerateInterpolator
                val scale = Ref.FloatRef()
                val point = Ref.ObjectRef<PointF?>()
                addUpdateListener {
                    updateCircle3(point, activity, scale, it)
                }
                addListener(CircleView3FadeListener(activity))
            }
            animators.add(circle3Animator!!);
            // The lambda builds circle 4's 0 to 1 animator with the FloatRef passed in, delayed
            // 560 ms. Calling it adds the animator to `animators`.
            val circle4AnimL = { ref : Ref.FloatRef ->
                val circle4Animator = ValueAnimator.ofFloat(0F, 1F).apply {
                    duration = activity.animDuration
                    startDelay = 560
                    interpolator = activity.accelerateInterpolator
                    addUpdateListener {
                        updateCircle4(activity, ref, it)
                    }
                    addListener(CircleView4FadeListener(activity))
                }
                animators.add(circle4Animator!!)
            }
            activity.findViewById<CircleView>(R.id.circleView4).alpha = 0F
            activity.findViewById<CircleView>(R.id.circleView4).visibility = View.VISIBLE
            // A new FloatRef per call, so scale state is never shared between circles.
            circle4AnimL(Ref.FloatRef())

            val circle5AnimL = { ref : Ref.FloatRef ->
                val circle5Animator = ValueAnimator.ofFloat(0F, 1F).apply {
                    duration = activity.animDuration
                    // Same 560 ms delay as circle 4, so circles 4 and 5 start together.
                    startDelay = 560
                    interpolator = activity.accelerateInterpolator
                    addUpdateListener {
                        updateCircle5(activity, ref, it)
                    }
                    addListener(CircleView5FadeListener(activity))
                }
                animators.add(circle5Animator!!)
            }
            activity.findViewById<CircleView>(R.id.circleView5).alpha = 0F
            activity.findViewById<CircleView>(R.id.circleView5).visibility = View.VISIBLE
            circle5AnimL(Ref.FloatRef())

            val circle6AnimL = { ref : Ref.FloatRef ->
                val circle6Animator = ValueAnimator.ofFloat(0F, 1F).apply {
                    duration = activity.animDuration
                    // Circles 6 and 7 start at 1000 ms and end at 1000 + 1040 = 2040 ms, the
                    // latest circle end.
                    startDelay = 1000
                    interpolator = activity.accelerateInterpolator
                    addUpdateListener {
                        updateCircle6(activity, ref, it)
                    }
                    addListener(CircleView6FadeListener(activity))
                }
                animators.add(circle6Animator!!)
            }
            activity.findViewById<CircleView>(R.id.circleView6).alpha = 0F
            activity.findViewById<CircleView>(R.id.circleView6).visibility = View.VISIBLE
            circle6AnimL(Ref.FloatRef())

            val circle7AnimL = { ref : Ref.FloatRef ->
                val circle7Animator = ValueAnimator.ofFloat(0F, 1F).apply {
                    duration = activity.animDuration
                    startDelay = 1000
                    interpolator = activity.accelerateInterpolator
                    addUpdateListener {
                        updateCircle7(activity, ref, it)
                    }
                    addListener(CircleView7FadeListener(activity))
                }
                animators.add(circle7Animator!!)
            }
            activity.findViewById<CircleView>(R.id.circleView7).alpha = 0F
            activity.findViewById<CircleView>(R.id.circleView7).visibility = View.VISIBLE
            circle7AnimL(Ref.FloatRef())


            // icon动画
            val createAnimator = {
                    index: Int, image: ImageView, icon: Drawable, to: PointF, control1: PointF,
                    control2: PointF ->
                val delay = when (index) {
                    0 -> 0L
                    1 -> 0L
                    2 -> 400L
                    3 -> 600L
                    4 -> 800L
                    5 -> 1000L
                    6 -> 1200L
                    7 -> 1400L
                    else -> 0L
                }
                animators.add(activity.createIconAnimator(delay, image, icon, to, control1, control2));
            }

            // HashSet order is undefined, so which app icon lands in which slot is not fixed. Only
            // the slot's start view and path are fixed.
            val iconList = iconSet.toTypedArray()
            // At most eight icons are animated. With fewer, the loop stops early and the remaining
            // image views are left as the layout has them. With none, only text and circles play
            // in the main set.
            for (index in 0 until kotlin.math.min(iconSet.size, 8)) {
                when (index) {
                    0 -> {
                        // Slot 0 rises to (+70 dp, -260 dp) from its view. Each slot below uses
                        // its own ImageView, target and two control points, all offsets from that
                        // view's laid-out x and y.
                        createAnimator(
                            index,
                            activity.findViewById<ImageView>(R.id.iconImage0),
                            iconList[0],
                            PointF(
                                activity.findViewById<ImageView>(R.id.iconImage0).x + 70.dp,
                                activity.findViewById<ImageView>(R.id.iconImage0).y - 260.dp
                            ),
                            PointF(
                                activity.findViewById<ImageView>(R.id.iconImage0).x - 40.dp,
                                activity.findViewById<ImageView>(R.id.iconImage0).y - 20.dp
                            ),
                            PointF(
                                activity.findViewById<ImageView>(R.id.iconImage0).x - 70.dp,
                                activity.findViewById<ImageView>(R.id.iconImage0).y - 210.dp
                            )
                        )
                    }
                    1 -> {
                        createAnimator(
                            index,
                            activity.findViewById<ImageView>(R.id.iconImage1),
                            iconList[1],
                            PointF(
                                activity.findViewById<ImageView>(R.id.iconImage1).x - 240.dp,
                                activity.findViewById<ImageView>(R.id.iconImage1).y + 260.dp
                            ),
                            PointF(
                                activity.findViewById<ImageView>(R.id.iconImage1).x - 100.dp,
                                activity.findViewById<ImageView>(R.id.iconImage1).y - 20.dp
                            ),
                            PointF(
                                activity.findViewById<ImageView>(R.id.iconImage1).x - 350.dp,
                                activity.findViewById<ImageView>(R.id.iconImage1).y + 180.dp
                            )
                        )
                    }
                    2 -> {
                        createAnimator(
                            index,
                            activity.findViewById<ImageView>(R.id.iconImage2),
                            iconList[2],
                            PointF(
                                activity.findViewById<ImageView>(R.id.iconImage2).x - 300.dp,
                                activity.findViewById<ImageView>(R.id.iconImage2).y - 360.dp
                            ),
                            PointF(
                                activity.findViewById<ImageView>(R.id.iconImage2).x - 40.dp,
                                activity.findViewById<ImageView>(R.id.iconImage2).y - 60.dp
                            ),
                            PointF(
                                activity.findViewById<ImageView>(R.id.iconImage2).x - 350.dp,
                                activity.findViewById<ImageView>(R.id.iconImage2).y - 180.dp
                            )
                        )
                    }
                    3 -> {
                        createAnimator(
                            index,
                            activity.findViewById<ImageView>(R.id.iconImage3),
                            iconList[3],
                            PointF(
                                activity.findViewById<ImageView>(R.id.iconImage3).x + 200.dp,
                                activity.findViewById<ImageView>(R.id.iconImage3).y + 300.dp
                            ),
                            PointF(
                                activity.findViewById<ImageView>(R.id.iconImage3).x + 140.dp,
                                activity.findViewById<ImageView>(R.id.iconImage3).y - 60.dp
                            ),
                            PointF(
                                activity.findViewById<ImageView>(R.id.iconImage3).x + 350.dp,
                                activity.findViewById<ImageView>(R.id.iconImage3).y + 180.dp
                            )
                        )
                    }
                    4 -> {
                        createAnimator(
                            index,
                            activity.findViewById<ImageView>(R.id.iconImage4),
                            iconList[4],
                            PointF(
                                activity.findViewById<ImageView>(R.id.iconImage4).x - 200.dp,
                                activity.findViewById<ImageView>(R.id.iconImage4).y - 400.dp
                            ),
                            PointF(
                                activity.findViewById<ImageView>(R.id.iconImage4).x - 140.dp,
                                activity.findViewById<ImageView>(R.id.iconImage4).y
                            ),
                            PointF(
                                activity.findViewById<ImageView>(R.id.iconImage4).x - 90.dp,
                                activity.findViewById<ImageView>(R.id.iconImage4).y - 180.dp
                            )
                        )
                    }
                    5 -> {
                        createAnimator(
                            index,
                            activity.findViewById<ImageView>(R.id.iconImage5),
                            iconList[5],
                            PointF(
                                activity.findViewById<ImageView>(R.id.iconImage5).x + 200.dp,
                                activity.findViewById<ImageView>(R.id.iconImage5).y - 400.dp
                            ),
                            PointF(
                                activity.findViewById<ImageView>(R.id.iconImage5).x - 40.dp,
                                activity.findViewById<ImageView>(R.id.iconImage5).y - 60.dp
                            ),
                            PointF(
                                activity.findViewById<ImageView>(R.id.iconImage5).x + 50.dp,
                                activity.findViewById<ImageView>(R.id.iconImage5).y - 320.dp
                            )
                        )
                    }
                    6 -> {
                        createAnimator(
                            index,
                            activity.findViewById<ImageView>(R.id.iconImage6),
                            iconList[6],
                            PointF(
                                activity.findViewById<ImageView>(R.id.iconImage6).x + 100.dp,
                                activity.findViewById<ImageView>(R.id.iconImage6).y - 450.dp
                            ),
                            PointF(
                                activity.findViewById<ImageView>(R.id.iconImage6).x + 200.dp,
                                activity.findViewById<ImageView>(R.id.iconImage6).y - 200.dp
                            ),
                            PointF(
                                activity.findViewById<ImageView>(R.id.iconImage6).x + 200.dp,
                                activity.findViewById<ImageView>(R.id.iconImage6).y - 290.dp
                            )
                        )
                    }
                    7 -> {
                        createAnimator(
                            index,
                            activity.findViewById<ImageView>(R.id.iconImage7),
                            iconList[7],
                            PointF(
                                activity.findViewById<ImageView>(R.id.iconImage7).x - 300.dp,
                                activity.findViewById<ImageView>(R.id.iconImage7).y + 300.dp
                            ),
                            PointF(
                                activity.findViewById<ImageView>(R.id.iconImage7).x - 150.dp,
                                activity.findViewById<ImageView>(R.id.iconImage7).y + 30.dp
                            ),
                            PointF(
                                activity.findViewById<ImageView>(R.id.iconImage7).x - 370.dp,
                                activity.findViewById<ImageView>(R.id.iconImage7).y + 230.dp
                            )
                        )
                    }
                }
            }
            // Starts everything gathered in `animators` together, each with its own delay. It is
            // kept on the activity so onStart and onStop can resume and pause it.
            activity.cleanAnimatorSet = AnimatorSet().also {
                it.playTogether(animators)
                it.start()
            }
        }



        /**
         * Scales the full byte count by the animated value, from 1 down to 0, and reformats it on
         * each frame. For example, 2,000,000 bytes at 0.25 becomes 500,000 bytes before
         * formatting. The split expects the same number, space and unit format as in onCreate.
         */
        private fun updateSizeText(cleanSize: Long, activity: MireRiaAutoCleanActivity, it: ValueAnimator) {
            var fileSizeText = (cleanSize * (it.animatedValue as Float)).toLong()
            val cleanedSizeStr = FileSizeFormatter.format(fileSizeText, true)
            val sizeAndUnit = cleanedSizeStr.split(" ")
            activity.findViewById<TypefaceTextView>(R.id.sizeText).text = sizeAndUnit.get(0)
            activity.findViewById<TextView>(R.id.unitText).text = sizeAndUnit.get(1)
        }

        private fun updateCircle1(ref : Ref.ObjectRef<PointF?>, activity: MireRiaAutoCleanActivity,
                                  scale : Ref.FloatRef, it: ValueAnimator) {
            // The !! calls rely on the evaluator always returning a PointF. The point is kept in
            // the Ref, and the same point is used for both x and y.
            ref.element =
                it.animatedValue as PointF?
            activity.findViewById<CircleView>(R.id.circleView1).x = (ref.element)!!.x
            activity.findViewById<CircleView>(R.id.circleView1).y = (ref.element)!!.y
            // Scale goes from 1 down to 0.3: (1 - f) × 0.7 + 0.3, so fraction 0.5 gives 0.65.
            // Alpha rises from 0.2 to 0.58, so fraction 0.5 gives 0.39.
            scale.element = ((1 - it.animatedFraction) * (1 - 0.3) + 0.3).toFloat()
            activity.findViewById<CircleView>(R.id.circleView1).scaleX = (scale.element)
            activity.findViewById<CircleView>(R.id.circleView1).scaleY = (scale.element)
            activity.findViewById<CircleView>(R.id.circleView1).alpha = it.animatedFraction * 0.38F + 0.2F
        }

        private fun updateCircle2(ref : Ref.ObjectRef<PointF?>, activity: MireRiaAutoCleanActivity,
                                  scale : Ref.FloatRef, it: ValueAnimator) {
            // Same scale and alpha curves as circle 1, applied to circleView2.
            ref.element = it.animatedValue as PointF?
            activity.findViewById<CircleView>(R.id.circleView2).x = (ref.element)!!.x
            activity.findViewById<CircleView>(R.id.circleView2).y = (ref.element)!!.y
            scale.element = ((1 - it.animatedFraction) * (1 - 0.3) + 0.3).toFloat()
            activity.findViewById<CircleView>(R.id.circleView2).scaleX = (scale.element)
            activity.findViewById<CircleView>(R.id.circleView2).scaleY = (scale.element)
            activity.findViewById<CircleView>(R.id.circleView2).alpha = it.animatedFraction * 0.38F + 0.2F
        }

        private fun updateCircle3(ref : Ref.ObjectRef<PointF?>, activity: MireRiaAutoCleanActivity,
                                  scale : Ref.FloatRef, it: ValueAnimator) {
            // Same scale and alpha curves as circle 1, applied to circleView3. Its 240 ms delay is
            // set in startScanAnimations.
            ref.element = it.animatedValue as PointF?
            activity.findViewById<CircleView>(R.id.circleView3).x = (ref.element)!!.x
            activity.findViewById<CircleView>(R.id.circleView3).y = (ref.element)!!.y
            scale.element = ((1 - it.animatedFraction) * (1 - 0.3) + 0.3).toFloat()
            activity.findViewById<CircleView>(R.id.circleView3).scaleX = (scale.element)
            activity.findViewById<CircleView>(R.id.circleView3).scaleY = (scale.element)
            activity.findViewById<CircleView>(R.id.circleView3).alpha = it.animatedFraction * 0.38F + 0.2F
        }

        private fun updateCircle4(activity: MireRiaAutoCleanActivity,
                                  scale : Ref.FloatRef, it: ValueAnimator) {
            // Translation moves the circle relative to its layout position, ending 10 dp left and
            // 45 dp up. Alpha goes from 0 to 0.8, unlike the 0.2 to 0.58 of circles 1 to 3.
            activity.findViewById<CircleView>(R.id.circleView4).translationX = it.animatedFraction * (-10).dp
            activity.findViewById<CircleView>(R.id.circleView4).translationY = it.animatedFraction * (-45).dp
            scale.element = ((1 - it.animatedFraction) * (1 - 0.3) + 0.3).toFloat()
            activity.findViewById<CircleView>(R.id.circleView4).scaleX = (scale.element)
            activity.findViewById<CircleView>(R.id.circleView4).scaleY = (scale.element)
            activity.findViewById<CircleView>(R.id.circleView4).alpha = it.animatedFraction * 0.8F
        }

        private fun updateCircle5(activity: MireRiaAutoCleanActivity,
                                  scale : Ref.FloatRef, it: ValueAnimator) {
            // Ends 24 dp left and 67 dp up, with the same scale and alpha curves as circle 4.
            activity.findViewById<CircleView>(R.id.circleView5).translationX = it.animatedFraction * (-24).dp
            activity.findViewById<CircleView>(R.id.circleView5).translationY = it.animatedFraction * (-67).dp
            scale.element = ((1 - it.animatedFraction) * (1 - 0.3) + 0.3).toFloat()
            activity.findViewById<CircleView>(R.id.circleView5).scaleX = (scale.element)
            activity.findViewById<CircleView>(R.id.circleView5).scaleY = (scale.element)
            activity.findViewById<CircleView>(R.id.circleView5).alpha = it.animatedFraction * 0.8F
        }

        private fun updateCircle6(activity: MireRiaAutoCleanActivity,
                                  scale : Ref.FloatRef, it: ValueAnimator) {
            // The only circle that drifts right, by 63.7 dp, while rising 36 dp.
            activity.findViewById<CircleView>(R.id.circleView6).translationX = it.animatedFraction * (63.7F).dp
            activity.findViewById<CircleView>(R.id.circleView6).translationY = it.animatedFraction * (-36).dp
            scale.element = ((1 - it.animatedFraction) * (1 - 0.3) + 0.3).toFloat()
            activity.findViewById<CircleView>(R.id.circleView6).scaleX = (scale.element)
            activity.findViewById<CircleView>(R.id.circleView6).scaleY = (scale.element)
            activity.findViewById<CircleView>(R.id.circleView6).alpha = it.animatedFraction * 0.8F
        }

        private fun updateCircle7(activity: MireRiaAutoCleanActivity,
                                  scale : Ref.FloatRef, it: ValueAnimator) {
            activity.findViewById<CircleView>(R.id.circleView7).translationX = it.animatedFraction * (-54).dp
            activity.findViewById<CircleView>(R.id.circleView7).translationY = it.animatedFraction * (-54).dp
            // Circle 7 ends at 0.4 scale rather than 0.3: (1 - f) × 0.6 + 0.4, so fraction 0.5
            // gives 0.7.
            scale.element = ((1 - it.animatedFraction) * (1 - 0.4) + 0.4).toFloat()
            activity.findViewById<CircleView>(R.id.circleView7).scaleX = (scale.element)
            activity.findViewById<CircleView>(R.id.circleView7).scaleY = (scale.element)
            activity.findViewById<CircleView>(R.id.circleView7).alpha = it.animatedFraction * 0.8F
        }

        private fun updateTextAlpha(activity: MireRiaAutoCleanActivity, it: ValueAnimator) {
            // The same animated alpha is applied to all three texts, so they fade out together and
            // reach 0 just as the result page is launched.
            activity.findViewById<TypefaceTextView>(R.id.sizeText).alpha = it.animatedValue as Float
            activity.findViewById<TextView>(R.id.unitText).alpha = it.animatedValue as Float
            activity.findViewById<TextView>(R.id.cleaningText).alpha = it.animatedValue as Float
        }
    }
}
