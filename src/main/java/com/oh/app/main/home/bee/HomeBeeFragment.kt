/*
 * Builds the home screen: an app bar holding a junk/scan header above a list of tool rows, with
 * colours and the scan graphic driven by how far the app bar is collapsed. switchState picks one
 * of three states from the scan and clean caches, then either starts a fresh junk scan, shows
 * restored results or shows the clean look. applyGarbageTheme sets the two colours that the
 * collapse listener blends between. A scan runs startScan at once and playScanAnimations one
 * second later, while a JunkScanner listener feeds sizes into junkView until onScanComplete clears
 * scanInProgress. onResume re-checks the state and the permission list to show or hide the alert
 * and tip views, and onStart can replay a short bounce after the screen has been paused.
 */
package com.oh.app.main.home.bee

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.oh.app.R
import com.oh.app.main.home.bee.view.InnerScanBgView
import com.oh.app.main.home.bee.view.InnerScanView
import com.oh.app.main.home.bee.view.JunkGradientView
import com.oh.app.main.home.bee.view.JunkView
import com.oh.app.main.home.bee.view.ScanView
import com.oh.app.modules.mireria.MireRiaAutoCleanActivity
import com.oh.app.modules.mireria.MireRiaDetailActivity
import com.oh.app.permission.PermissionDispatcher
import com.oh.app.permission.PermissionRequestActivity
import app.core.framework.analytics.Analytics
import common.app.lib.device.MiuiVersionHelper
import lib.text.codec.Strings
import app.donepage.boost.DonePageLauncher
import app.donepage.boost.ResultPage
import app.donepage.boost.TimedResultPage
import app.mireria.scan.MireRiaCache
import app.mireria.scan.JunkScanner
import home.MainConstants
import app.home.hottool.HotToolAdapter
import app.home.hottool.HotToolTitleAdapter
import app.home.hottool.MainBannerItem
import app.home.hottool.MainBottomItem
import app.home.hottool.MainTopItem
import app.core.storage.prefs.PrefsStore
import lib.common.ui.statusbar.StatusBarHelper
import f.j.b.j.a.DimensionUtils
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import kotlin.math.abs

class HomeBeeFragment : Fragment() {
    private lateinit var rootView: View
    /**
     * Created in onCreateView from a fixed item list; onStart calls notifyDataSetChanged on it, so
     * it must be assigned before onStart runs.
     */
    private lateinit var adapter: FlexibleAdapter<*>
    private lateinit var junkView: JunkView
    private lateinit var recyclerView: RecyclerView
    /**
     * Set in onAttach by casting the context, so a host that is not an Activity throws
     * ClassCastException there.
     */
    private lateinit var hostActivity: Activity
    /**
     * True from the moment switchState starts a scan until onScanComplete. While true, the clean
     * button opens the detail page instead of auto-clean, and neither the collapse listener nor
     * onResume starts the idle scan animation.
     */
    private var scanInProgress: Boolean = false
    /**
     * Set in onPause and never cleared, so onStart considers the bounce animation only after the
     * first pause.
     */
    private var wasPaused: Boolean = false
    /**
     * Last state chosen by switchState (2 scan cache valid, 1 clean cache valid, 0 neither); -1
     * makes the first call always act.
     */
    private var currentState = -1
    /**
     * Schedules playScanAnimations 1000 ms after startScan; it uses the looper of the thread that
     * constructs the fragment.
     */
    private val handler = Handler()

    private val noGarbageColor = DimensionUtils.getColor(R.color.main_no_garbage_color_dark)
    private val noGarbageColorTransparent = DimensionUtils.getColor(R.color.main_no_garbage_color_dark_transparent)
    private val hasGarbageColor = DimensionUtils.getColor(R.color.main_has_garbage_color_dark)
    private val hasGarbageColorTransparent = DimensionUtils.getColor(R.color.main_has_garbage_color_dark_transparent)

    /**
     * Pair blended by the app bar offset listener: a collapse fraction of 1 shows currentBgColor
     * and a fraction of 0 shows targetBgColor. applyGarbageTheme and playScanAnimations set both
     * together, with the transparent variant as current.
     */
    private var currentBgColor = noGarbageColorTransparent
    private var targetBgColor = noGarbageColor

    private val colorEvaluator = ArgbEvaluator()
    
    /**
     * Holds the permissionTipKey flag that keeps the permission tip hidden once the alert has been
     * tapped.
     */
    private val preferences = PrefsStore.getInstance(Strings.decode(""))
    private var permissionTipView: View? = null
    private var lottieAlertView: View? = null
    
    /**
     * Mutable because onResume may remove SYSTEM_ALERT_WINDOW; the removal lasts for this fragment
     * instance, and repeating it does nothing once the entry is gone.
     */
    private val requiredPermissions = arrayListOf(
        PermissionDispatcher.PermissionType.BACKGROUND_START_ACTIVITY,
        PermissionDispatcher.PermissionType.SYSTEM_ALERT_WINDOW,
        PermissionDispatcher.PermissionType.USAGE_ACCESS,
        PermissionDispatcher.PermissionType.ACCESS_NOTIFICATIONS,
        PermissionDispatcher.PermissionType.POST_NOTIFICATION)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        hostActivity = context as Activity
    }

    @SuppressLint("RtlHardcoded")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Rows render in list order: top item, banner, a title, nine HotToolAdapter rows with the
        // integer arguments as given, then the bottom item.
        val items = mutableListOf<IFlexible<*>>()
        items.add(MainTopItem(hostActivity))
        items.add(MainBannerItem(hostActivity))
        items.add(HotToolTitleAdapter())
        items.add(HotToolAdapter(hostActivity, 1))
        items.add(HotToolAdapter(hostActivity, 2))
        items.add(HotToolAdapter(hostActivity, 3))
        items.add(HotToolAdapter(hostActivity, 4))
        items.add(HotToolAdapter(hostActivity, 6))
        items.add(HotToolAdapter(hostActivity, 7))
        items.add(HotToolAdapter(hostActivity, 8))
        items.add(HotToolAdapter(hostActivity, 9))
        items.add(HotToolAdapter(hostActivity, 10))
        items.add(MainBottomItem())
        adapter = FlexibleAdapter(items, null)

        rootView = inflater.inflate(R.layout.bee_fragment_main_home, container, false)
        // Top padding equal to the status bar height keeps the content below the status bar.
        rootView.setPadding(0, StatusBarHelper.statusBarHeight, 0, 0)
        junkView = rootView.findViewById(com.clean.iandroidh.scts.banana.R.id.d3)

        // While a scan runs the button opens the detail page; afterwards it starts auto-clean.
        // Both routes go straight to the result page when the scan cache is valid.
        junkView.setCleanButtonOnClickListener {
            if (scanInProgress) {
                openJunkDetail()
            } else {
                startJunkAutoClean()
            }
        }
        junkView.toJunkDetailText.setOnClickListener {
            openJunkDetail()
        }

        val appBarLayout = rootView.findViewById<AppBarLayout>(com.clean.iandroidh.scts.banana.R.id.ck)
        val accelerateLayout = rootView.findViewById<LinearLayout>(com.clean.iandroidh.scts.banana.R.id.iw)

        // Runs on every app bar offset change; verticalOffset is 0 when fully expanded and grows
        // more negative as the bar collapses.
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            val backgroundColor: Int
            // The header fades only past -279.66 dp. The fraction is (320 dp + offset) / 44.34 dp:
            // at -279.66 dp it is 40.34/44.34 ≈ 0.91, at -320 dp it is 0, and anything further is
            // clamped to 0.
            if (verticalOffset < DimensionUtils.floatDpToPx(-279.66f)) {
                var fraction = (DimensionUtils.dpToPx(320) + verticalOffset).toFloat() / DimensionUtils.floatDpToPx(44.34f)
                if (fraction < 0) {
                    fraction = 0F
                }

                junkView.setBackgroundAlpha(fraction)

                // Uses 1 - fraction, so a fraction of 0.91 gives mostly currentBgColor and a
                // fraction of 0 gives exactly targetBgColor.
                backgroundColor = colorEvaluator.evaluate(
                    1 - fraction, currentBgColor, targetBgColor
                ) as Int
            } else {
                junkView.setBackgroundAlpha(1F)
                backgroundColor = currentBgColor
            }
            accelerateLayout.setBackgroundColor(backgroundColor)

            // keep the scan view in place while it shrinks and fades out
            val offset = abs(verticalOffset)
            val scanView = junkView.scanView
            scanView.translationY = offset.toFloat()
            // Scale falls linearly from 1 at offset 0 to 0 at 120 dp. For example, at 60 dp the
            // scale is 0.5 and alpha is (0.5 - 0.4) / 0.6 ≈ 0.17. Alpha reaches 0 once the scale
            // drops below 0.4, past 72 dp. Beyond 120 dp nothing is updated, so the view keeps the
            // last scale and alpha that were set.
            if (offset < DimensionUtils.dpToPx(120)) {
                val scale = 1 - offset / DimensionUtils.dpToPxFloat(120)
                scanView.scaleX = scale
                scanView.scaleY = scale
                if (0.4f <= scale && scale <= 1.0f) {
                    scanView.alpha = (scale - 0.4f) / 0.6f
                } else {
                    scanView.alpha = 0F
                }
            }
            
            // The idle scan animation runs only while the bar is fully expanded; during a real
            // scan this listener leaves the animation alone.
            if (!scanInProgress) {
                if (verticalOffset == 0) {
                    junkView.scanView.startScanAnimation()
                } else {
                    junkView.stopScanAnimation()
                }
            }
        })

        junkView.upArrowImage.setOnClickListener {
            appBarLayout.setExpanded(false)
        }

        // Opens the host's drawer from the left edge, so the host layout must contain
        // R.id.drawerLayout.
        rootView.findViewById<View>(com.clean.iandroidh.scts.banana.R.id.yl).setOnClickListener {
            hostActivity.findViewById<DrawerLayout>(R.id.drawerLayout).openDrawer(Gravity.LEFT)
        }

        rootView.run {
            recyclerView = findViewById(com.clean.iandroidh.scts.banana.R.id.a1u)
            recyclerView.layoutManager = SmoothScrollLinearLayoutManager(hostActivity)
            recyclerView.setHasFixedSize(true)
            recyclerView.adapter = adapter
        }

        permissionTipView = rootView.findViewById(R.id.tvPermissionTip)
        lottieAlertView = rootView.findViewById(R.id.lottieAlert)
        // Tapping the alert hides the tip and stores permissionTipKey so onResume keeps the tip
        // hidden, then opens the permission request screen and logs an event.
        lottieAlertView?.setOnClickListener {
            permissionTipView?.visibility = View.GONE
            preferences[permissionTipKey] = true
            startActivity(Intent(context, PermissionRequestActivity::class.java))
            Analytics.logEvent(Strings.decode(""), null)
        }
        // The first call always acts because currentState starts at -1, and it may start a scan,
        // so rootView and junkView must already be assigned here.
        switchState()
        
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Auto-clean entry: a valid scan cache skips to the result page using a TimedResultPage built
     * with 0L and marked checked; otherwise MireRiaAutoCleanActivity starts.
     */
    private fun startJunkAutoClean() {
        if (MireRiaCache.isScanCacheValid()) {
            val page: ResultPage = TimedResultPage(0L)
            page.checked = true
            DonePageLauncher.launch(hostActivity, page)
        } else {
            val intent = Intent(hostActivity, MireRiaAutoCleanActivity::class.java)
            // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the activity in the task
            // instead of stacking a new one, and overridePendingTransition(0, 0) turns off the
            // transition animation.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            hostActivity.startActivity(intent)
            hostActivity.overridePendingTransition(0, 0)
        }
    }

    /**
     * Works like startJunkAutoClean but falls back to MireRiaDetailActivity.
     */
    private fun openJunkDetail() {
        if (MireRiaCache.isScanCacheValid()) {
            val page: ResultPage = TimedResultPage(0L)
            page.checked = true
            DonePageLauncher.launch(hostActivity, page)
        } else {
            val intent = Intent(hostActivity, MireRiaDetailActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            hostActivity.startActivity(intent)
            hostActivity.overridePendingTransition(0, 0)
        }
    }

    override fun onResume() {
        super.onResume()
        // switchState returns early when the cache state is unchanged, so resuming neither
        // restarts a running scan nor repeats a finished one.
        switchState()
        if (!scanInProgress) {
            junkView.scanView.startScanAnimation()
        }
        
        // On a MIUI ROM whose version text contains the decoded marker, the overlay permission is
        // dropped from the check.
        if (MiuiVersionHelper.isMIUIRom()) {
            if (MiuiVersionHelper.miuiRomText?.contains(Strings.decode("")) == true) {
                requiredPermissions.remove(PermissionDispatcher.PermissionType.SYSTEM_ALERT_WINDOW)
            }
        }
        // A permission counts as missing only when checkPermission reports DENIED.
        val notGrantedPermissions = requiredPermissions.filter {
            PermissionDispatcher.checkPermission(hostActivity, it) == PermissionDispatcher.PermissionResult.DENIED
        }
        // The alert shows whenever anything is missing; the tip also needs the stored flag to be
        // unset.
        if (notGrantedPermissions.isEmpty()) {
            lottieAlertView?.visibility = View.GONE
            permissionTipView?.visibility = View.GONE
        } else {
            lottieAlertView?.visibility = View.VISIBLE
            if (preferences[permissionTipKey, false]) {
                permissionTipView?.visibility = View.GONE
            } else {
                permissionTipView?.visibility = View.VISIBLE
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The bounce runs only on a start after a pause, and only while panelFragment has no true
        // value under MainConstants.TAG. That value is set right after, so the bounce plays once.
        if (wasPaused) {
            val wasResume = MainConstants.panelFragment[MainConstants.TAG, false]
            if (!wasResume) {
                // Animates 0 → -10 dp → 0 over 1000 ms after a 500 ms delay, repeated once, moving
                // the list and the up arrow together.
                ValueAnimator.ofFloat(0F, DimensionUtils.dpToPxFloat(-10), 0F).apply {
                    duration = 1000
                    startDelay = 500
                    repeatCount = 1
                    interpolator = LinearInterpolator()
                    addUpdateListener {
                        rootView.run {
                            recyclerView.translationY = it.animatedValue as Float
                            junkView.upArrowImage.translationY = it.animatedValue as Float
                        }
                    }
                }.start()

                MainConstants.panelFragment[MainConstants.TAG] = true
            }
        }
        // Rebinds every row each time the fragment starts.
        adapter.notifyDataSetChanged()
    }


    /**
     * A valid scan cache wins over a valid clean cache, and neither gives 0. The early return on
     * an unchanged state makes each branch below run once per change.
     */
    fun switchState() {
        val state = when {
            MireRiaCache.isScanCacheValid() -> 2
            MireRiaCache.isCleanCacheValid() -> 1
            else -> 0
        }

        if (currentState == state) {
            return
        }
        currentState = state
        when (state) {
            0 -> {
                applyGarbageTheme(false)
                // The guard stops a second scan and a second listener if the state returns to 0
                // while a scan is running.
                if (!scanInProgress) {
                    scanInProgress = true
                    // Defers startScan to a later message on the view's queue, after the current
                    // pass.
                    rootView.post {
                        // start animation
                        startScan()
                    }

                    // start scan
                    JunkScanner.addListener(object : JunkScanner.ScanListener {
                        // Receives running totals, which junkView shows directly.
                        override fun onProgress(size: Long) {
                            junkView.totalSize = size
                        }

                        override fun onTaskDone(taskType: Int) {
                        }

                        // Removes itself so it is not called again, and clears scanInProgress so
                        // the clean button switches to auto-clean and idle animations can resume.
                        override fun onScanComplete(size: Long) {
                            JunkScanner.removeListener(this)
                            scanInProgress = false
                            junkView.totalSize = size

                            // stop animation
                            junkView.isScanning = false
                            // scan completed animation
                            junkView.scanView.stopScan()
                        }
                    })

                    JunkScanner.startScan()
                }
            }
            1 -> {
                // Rebuilds results from the clean cache. A total above 0 gives the garbage colours
                // with scan state 1; a total of 0 gives the clean colours with state 2.
                JunkScanner.restoreResults()
                val totalSize = JunkScanner.getTotalSize()

                if (totalSize > 0) {
                    applyGarbageTheme(true)
                    junkView.updateScanState(1)
                } else {
                    applyGarbageTheme(false)
                    junkView.updateScanState(2)
                }
            }
            2 -> {
                applyGarbageTheme(false)
                junkView.updateScanState(2)
            }
        }
    }

    /**
     * Sets the junk view look, the two blend colours used by the collapse listener and the root
     * background, keeping all three consistent.
     */
    fun applyGarbageTheme(hasGarbage: Boolean) {
        if (hasGarbage) {
            junkView.applyJunkState(true)
            targetBgColor = hasGarbageColor
            currentBgColor = hasGarbageColorTransparent
            rootView.setBackgroundColor(hasGarbageColor)
        } else {
            junkView.applyJunkState(false)
            targetBgColor = noGarbageColor
            currentBgColor = noGarbageColorTransparent
            rootView.setBackgroundColor(noGarbageColor)
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops the scan animation while the screen is not visible; onResume restarts it when no
        // scan is running.
        junkView.stopScanAnimation()
        wasPaused = true
    }

    /**
     * Starts the looping scan visuals: ripple, circle animators posted on the scan view, the
     * rotating inner background and junkView's own animator. One second later playScanAnimations
     * starts the colour shift.
     */
    private fun startScan() {
        junkView.let {
            it.isScanning = true

            // start rip animation
            it.scanView.let { it ->
                it.isLooping = true
                it.rippleView.let { rv ->
                    rv.mainRippleShouldRun = true
                    rv.rippleAnimator.start()
                }

                it.post {
                    ScanView.startCircleAnimators(it)
                }

                it.scanInnerView.scanBgView.let { iv ->
                    iv.scanning = true
                    iv.rotationAnimator.start()
                }

            }

            it.animator.start()

        }
        // start junk view animation
        handler.postDelayed({
            playScanAnimations()
        }, 1000)
    }

    /**
     * Four 150 ms linear animators run together: the gradient, the inner background colour, the
     * inner text colours and the root background from the no-garbage to the has-garbage colour.
     */
    private fun playScanAnimations() {
        junkView.junkGradientView.let {
            val valueAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(150)
            valueAnimator.interpolator = LinearInterpolator()
            valueAnimator.addUpdateListener { animation ->
                JunkGradientView.updateGradient(it, animation)
            }
            valueAnimator.start()
        }

        junkView.scanView.scanInnerView.let { innerView ->
            innerView.scanBgView.let {
                val bgEvaluator = ArgbEvaluator()
                ValueAnimator.ofFloat(0F, 1F).apply {
                    duration = 150
                    interpolator = LinearInterpolator()
                    addUpdateListener { animation ->
                        InnerScanBgView.updateBgColor(bgEvaluator, it, animation)
                    }
                }.start()
            }
            val textEvaluator = ArgbEvaluator()
            ValueAnimator.ofFloat(0F, 1F).apply {
                duration = 150
                interpolator = LinearInterpolator()
                addUpdateListener {
                    InnerScanView.updateTextColors(innerView, textEvaluator, it)
                }
            }.start()
            
            ValueAnimator.ofFloat(0f, 1f).setDuration(150).apply {
                interpolator = LinearInterpolator()
                addUpdateListener {
                    rootView.setBackgroundColor(
                        colorEvaluator.evaluate(
                            it.animatedFraction, noGarbageColor, hasGarbageColor
                        ) as Int
                    )
                }
            }.start()
        }

        // Set after starting the animators, so later collapse blending uses the has-garbage pair,
        // matching the colour the root background ends on.
        targetBgColor = hasGarbageColor
        currentBgColor = hasGarbageColorTransparent
    }

    companion object {
        @JvmField
        val defaultText: String = Strings.decode("")
        /**
         * Preferences key for the flag set when the permission alert is tapped.
         */
        @JvmField
        val permissionTipKey: String = Strings.decode("")
    }
}
