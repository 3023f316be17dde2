/*
 * Hosts the home screen: a collapsing app bar holding the junk scan display, above a list of tool
 * entries and a permission alert. Each time the view is created or resumed, refreshJunkState reads
 * MireRiaCache to pick one of three states. State 0 starts a JunkScanner scan whose listener
 * pushes sizes into JunkView, while states 1 and 2 show finished results. The background color
 * pair chosen there is later read by onAppBarOffsetChanged, which blends the toolbar color and
 * moves, shrinks and fades the ScanView as the bar collapses. onResume also checks which
 * permissions are denied to toggle the alert and a tip, and onPause stops scan animations and arms
 * an up-arrow hint that onStart plays at most once.
 */
package com.oh.app.main.home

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
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.oh.app.R
import com.oh.app.main.home.view.HexagonInnerBackgroundView
import com.oh.app.main.home.view.HexagonInnerBorderView
import com.oh.app.main.home.view.HexagonOuterBackgroundView
import com.oh.app.main.home.view.HexagonRippleView
import com.oh.app.main.home.view.InnerScanView
import com.oh.app.main.home.view.JunkGradientView
import com.oh.app.main.home.view.JunkView
import com.oh.app.main.home.view.ScanView
import com.oh.app.modules.mireria.MireRiaAutoCleanActivity
import com.oh.app.modules.mireria.MireRiaDetailActivity
import com.oh.app.permission.PermissionDispatcher
import com.oh.app.permission.PermissionRequestActivity
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager
import eu.davidea.flexibleadapter.items.IFlexible
import f.j.b.j.a.DimensionUtils
import base.anim.helper.util.MenuHelper
import lib.text.codec.Strings
import home.MainConstants
import app.home.hottool.HotToolTitleAdapter
import app.home.hottool.MainTopItem
import app.home.hottool.MainBottomItem
import app.home.hottool.HotToolAdapter
import app.donepage.boost.DonePageLauncher
import app.donepage.boost.TimedResultPage
import app.donepage.boost.ResultPage
import app.mireria.scan.MireRiaCache
import app.mireria.scan.JunkScanner
import app.core.storage.prefs.PrefsStore
import lib.common.ui.statusbar.StatusBarHelper
import app.core.framework.analytics.Analytics
import shared.app.util.system.device.DeviceInfo
/**
 * Relies on onAttach storing the host activity before onCreateView builds the list items, and on
 * onCreateView assigning rootView and junkView before any lifecycle callback or listener touches
 * them.
 */
class HomeFragment : Fragment() {
    private lateinit var junkView: JunkView
    /**
     * True from the moment refreshJunkState starts a scan until the scan listener reports
     * completion. It decides where the clean button leads and whether onResume and the app bar
     * listener may start or stop the ripple.
     */
    var isScanning = false
    private lateinit var rootView: View
    private lateinit var activity: Activity
    private lateinit var adapter: FlexibleAdapter<*>
    private var permissionTipView: View? = null
    /**
     * Holds views looked up by id during the up-arrow hint animation, so later frames skip
     * findViewById. It is cleared in onDestroyView, so it never outlives the view hierarchy it
     * points into.
     */
    private val viewCache = mutableMapOf<Int, View>()
    private val handler = Handler()
    private var currentState = -1 // refreshJunkState 中计算的状态，-1 表示尚未计算
    /**
     * Set in onPause and never cleared, so the up-arrow hint is only considered from the second
     * onStart onward, never on the first start after creation.
     */
    private var pendingStartAnimation = false
    
    // 背景颜色相关变量
    private val noGarbageColor = DimensionUtils.getColor(R.color.main_no_garbage_color_dark)
    private val noGarbageTransparentColor = DimensionUtils.getColor(R.color.main_no_garbage_color_dark_transparent)
    private val hasGarbageColor = DimensionUtils.getColor(R.color.main_has_garbage_color_dark)
    private val hasGarbageTransparentColor = DimensionUtils.getColor(R.color.main_has_garbage_color_dark_transparent)
    /**
     * currentBackgroundColor and targetBackgroundColor are the pair the toolbar blends between
     * while the app bar collapses. setBackgroundState and startSimpleScanAnimations always
     * overwrite both together.
     */
    private var currentBackgroundColor = noGarbageTransparentColor
    private var targetBackgroundColor = noGarbageColor
    private val argbEvaluator = ArgbEvaluator()

    private val preferences = PrefsStore.getInstance(Strings.decode(""))

    /**
     * Checked in order on every onResume, and any entry reported DENIED shows the alert. The list
     * is a field, so the SYSTEM_ALERT_WINDOW removal for some custom ROMs lasts for the fragment's
     * lifetime; repeating it does nothing because removing an absent element has no effect.
     */
    private val permissionTypes = arrayListOf(
        PermissionDispatcher.PermissionType.BACKGROUND_START_ACTIVITY,
        PermissionDispatcher.PermissionType.SYSTEM_ALERT_WINDOW,
        PermissionDispatcher.PermissionType.USAGE_ACCESS,
        PermissionDispatcher.PermissionType.ACCESS_NOTIFICATIONS,
        PermissionDispatcher.PermissionType.POST_NOTIFICATION
    )

    private var lottieAlertView: View? = null

    @SuppressLint("RtlHardcoded")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Items appear in this order: the top item, the tool title, nine tool entries keyed by the
        // numbers passed in, then the bottom item. The activity field is already set here because
        // onAttach runs before onCreateView.
        val items = ArrayList<IFlexible<*>>()
        items.add(MainTopItem(activity))
        items.add(HotToolTitleAdapter())
        items.add(HotToolAdapter(activity, 1))
        items.add(HotToolAdapter(activity, 2))
        items.add(HotToolAdapter(activity, 3))
        items.add(HotToolAdapter(activity, 4))
        items.add(HotToolAdapter(activity, 6))
        items.add(HotToolAdapter(activity, 7))
        items.add(HotToolAdapter(activity, 8))
        items.add(HotToolAdapter(activity, 9))
        items.add(HotToolAdapter(activity, 10))
        items.add(MainBottomItem())
        adapter = FlexibleAdapter(items, null)

        val view = inflater.inflate(R.layout.fragment_main_home, container, false)
        // Top padding equal to the status bar height keeps the content below the status bar.
        view.setPadding(0, StatusBarHelper.statusBarHeight, 0, 0)

        junkView = view.findViewById(R.id.appbarContentView)
        // While a scan is still running the button opens the detail screen, otherwise it opens
        // auto clean. Both targets first redirect to the done page when the scan cache is valid.
        junkView.setCleanButtonOnClickListener {
            if (isScanning) {
                openJunkDetail(activity)
            } else {
                openJunkAutoClean(activity)
            }
        }

        view.findViewById<TextView>(R.id.toJunkDetailText).setOnClickListener { openJunkDetail(activity) }
        // Every offset change drives the toolbar color, the ScanView position, scale and alpha,
        // and the starting or stopping of the idle ripple.
        view.findViewById<AppBarLayout>(R.id.appBarLayout).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout: AppBarLayout, verticalOffset: Int ->
            onAppBarOffsetChanged(view, appBarLayout, verticalOffset)
        })
        view.findViewById<ImageView>(R.id.upArrowImage).setOnClickListener { collapseAppBar(view, it) }
        view.findViewById<AppCompatImageView>(R.id.openDrawerImageView).setOnClickListener { openDrawer2(it) }

        view.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = SmoothScrollLinearLayoutManager(activity)
        view.findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        view.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // rootView must be assigned before refreshJunkState runs, because that method sets its
        // background and posts the scan visuals onto it.
        rootView = view
        permissionTipView = view.findViewById(R.id.tvPermissionTip)
        lottieAlertView = rootView.findViewById(R.id.lottieAlert)
        lottieAlertView?.setOnClickListener { requestPermissionFromTip(it) }
        refreshJunkState()
        return rootView
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the fragment is attached to a context that is not an
        // Activity.
        activity = context as Activity
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
        // Resetting to -1 makes refreshJunkState run its full branch again for the next view.
        // Without it, the call would return early because the state matched the destroyed view.
        currentState = -1
    }

    override fun onResume() {
        super.onResume()
        // Re-reading the cache here picks up a clean or scan finished on another screen. When the
        // state has not changed, the call returns early.
        refreshJunkState()

        // 确保 ScanView 的呼吸动画在页面恢复时启动
        if (!isScanning) {
            Strings.decode("")
            Strings.decode("")
            junkView.findViewById<ScanView>(R.id.scanView).startRippleLoop()
        }

        // On custom ROMs whose name contains a given marker, SYSTEM_ALERT_WINDOW is dropped from
        // the checked types.
        if (DeviceInfo.isCustomRom()) {
            val romName = DeviceInfo.romName
            if (romName != null && romName.contains(Strings.decode(""), false)) {
                permissionTypes.remove(PermissionDispatcher.PermissionType.SYSTEM_ALERT_WINDOW)
            }
        }
        val unsatisfiedTypes: ArrayList<PermissionDispatcher.PermissionType> = ArrayList()
        // Only a DENIED result counts as unsatisfied; any other result is treated as granted.
        for (p in permissionTypes) {
            if (PermissionDispatcher.checkPermission(activity, p) == PermissionDispatcher.PermissionResult.DENIED) {
                unsatisfiedTypes.add(p)
            }
        }
        // With nothing denied, both the alert and the tip are hidden. Otherwise the alert stays
        // visible, and the tip shows only until requestPermissionFromTip has stored the shown
        // flag.
        if (unsatisfiedTypes.isEmpty()) {
            lottieAlertView?.visibility = View.GONE
            permissionTipView?.visibility = View.GONE
        } else {
            lottieAlertView?.visibility = View.VISIBLE

            // 检查是否已经显示过权限提示
            val hasTipBeenShown = preferences.getBoolean(PERMISSION_TIP_SHOWN_KEY, false)
            if (!hasTipBeenShown) {
                permissionTipView?.visibility = View.VISIBLE
            } else {
                // 如果已经显示过，确保提示框是隐藏的
                permissionTipView?.visibility = View.GONE
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // onPause 之后再次可见时，播放一次上滑箭头的提示动画
        if (pendingStartAnimation) {
            // The flag is persisted right after the animation starts, so the hint plays at most
            // once per preference store, across fragment instances.
            if (!MainConstants.preferences.getBoolean(MainConstants.upArrowHintShownKey, false)) {
                // Each 1000 ms run goes from 0 to -10 dp and back, after a 500 ms delay. A
                // repeatCount of 1 gives two runs, so the list and arrow bob up twice.
                val translationAnim = ValueAnimator.ofFloat(0f, DimensionUtils.dpToPxFloat(-10), 0f)
                translationAnim.duration = 1000
                translationAnim.startDelay = 500
                translationAnim.repeatCount = 2 - 1
                translationAnim.interpolator = LinearInterpolator()
                translationAnim.addUpdateListener { animation: ValueAnimator ->
                    var recyclerView = viewCache[R.id.recyclerView]
                    if (recyclerView == null) {
                        recyclerView = view?.findViewById<View>(R.id.recyclerView)
                        if (recyclerView != null) {
                            viewCache[R.id.recyclerView] = recyclerView
                        }
                    }
                    (recyclerView as RecyclerView).translationY = animation.animatedValue as Float
                    // The arrow is searched under junkView, not the root view, and moves by the
                    // same offset as the list.
                    val imageView = junkView.findViewById<ImageView>(R.id.upArrowImage)
                    imageView.translationY = animation.animatedValue as Float
                }
                translationAnim.start()
                MainConstants.preferences.putBoolean(MainConstants.upArrowHintShownKey, true)
            }
        }
        // Rebinds every list item each time the fragment becomes visible.
        adapter.notifyDataSetChanged()
    }

    override fun onPause() {
        super.onPause()
        // 停止所有扫描相关的动画
        junkView.stopScanAnimation()
        // Arms the hint for the next onStart.
        pendingStartAnimation = true
    }

    private fun refreshJunkState() {
        // State 2 when the scan cache is valid, else 1 when the clean cache is valid, else 0. The
        // scan cache wins when both are valid.
        val state = if (MireRiaCache.isScanCacheValid()) 2 else if (MireRiaCache.isCleanCacheValid()) 1 else 0

        Strings.decode("");
        Strings.decode("");

        // Returns early when the state is unchanged, so repeated onResume calls neither restart a
        // scan nor reapply the background.
        if (currentState == state)
            return
        currentState = state
        when (state) {
            0 -> {
                setBackgroundState(false)
                // isScanning prevents registering a second listener and starting a second scan
                // while one is still running.
                if (isScanning)
                    return
                isScanning = true
                rootView.post { startScanVisuals(this) } // 注意布局绘制完成再开始动画
                // The listener removes itself when the scan completes, so one registration exists
                // per started scan.
                JunkScanner.addListener(object : JunkScanner.ScanListener {
                    override fun onTaskDone(taskSize: Int) {
                        Strings.decode("")
                        Strings.decode("")
                    }

                    override fun onScanComplete(totalSize: Long) {
                        JunkScanner.removeListener(this)
                        // Clearing isScanning lets the clean button lead to auto clean and lets
                        // the app bar listener control the ripple again. currentState stays 0, so
                        // a later refreshJunkState moves on only once the cache reports a
                        // different state.
                        isScanning = false
                        junkView.totalSize = totalSize
                        junkView.isScanning = false
                        junkView.findViewById<ScanView>(R.id.scanView).stopScan() // 停止所有动画

                        Strings.decode("");
                        Strings.decode("");
                    }

                    override fun onProgress(totalSize: Long) {
                        // Pushes the running total into JunkView as sizes arrive.
                        junkView.totalSize = totalSize

                        Strings.decode("");
                        Strings.decode("") + totalSize
                    }
                })
                JunkScanner.startScan()
            }
            1 -> {
                // Reloads stored results so getTotalSize reflects the last scan. A total above
                // zero shows the junk state; zero shows the clean state.
                JunkScanner.restoreResults()
                if(JunkScanner.getTotalSize() > 0) {
                    setBackgroundState(true)
                    // 更新到JunkView
                    junkView.updateScanState(1)
                } else {
                    setBackgroundState(false)
                    // 已完成干净状态
                    junkView.updateScanState(2)
                }
            }
            2 -> {
                setBackgroundState(false)
                // 已完成干净状态
                junkView.updateScanState(2)
            }
        }
    }
    
    /**
     * The root view takes the opaque color of the pair at once, while currentBackgroundColor holds
     * the transparent variant the toolbar shows when the bar is near expanded. For example, true
     * sets the root to hasGarbageColor and the toolbar's resting color to
     * hasGarbageTransparentColor.
     */
    private fun setBackgroundState(hasGarbage: Boolean) {
        if (hasGarbage) {
            junkView.applyJunkState(true)
            targetBackgroundColor = hasGarbageColor
            currentBackgroundColor = hasGarbageTransparentColor
        } else {
            junkView.applyJunkState(false)
            targetBackgroundColor = noGarbageColor
            currentBackgroundColor = noGarbageTransparentColor
        }
        rootView.setBackgroundColor(targetBackgroundColor)
    }
    
    /**
     * Runs from rootView.post, so the views are laid out first. It starts the ripple, the ScanView
     * animations on a further post, both hexagon rotations and the JunkView animator, then
     * schedules the color transitions 1000 ms later.
     */
    private fun startScanVisuals(homeFragment: HomeFragment) {
        junkView.isScanning = true
        val scanView = junkView.findViewById<ScanView>(R.id.scanView)
        scanView.isScanning = true  // 设置ScanView的扫描状态

        // 启动 Ripple 动画
        val hexagonRippleView = scanView.findViewById<HexagonRippleView>(R.id.hexagonRippleView)
        hexagonRippleView.singleRippleShouldRun = true
        hexagonRippleView.rippleAnimator.start()

        // 启动 ScanView 的动画
        scanView.post { ScanView.startAnimations(scanView) }

        val outerView = scanView.findViewById<HexagonOuterBackgroundView>(R.id.hexagonOuterBackgroundView)
        // The isRunning check keeps an already spinning view from being reset and given a second
        // update listener. A repeatCount of -1 is ValueAnimator.INFINITE, so each 1680 ms cycle
        // repeats until stopped.
        if (!outerView.rotationAnimator.isRunning) {
            outerView.spinning = true
            MenuHelper.resetAnimator(outerView.rotationAnimator)
            outerView.rotationAnimator.duration = 1680
            outerView.rotationAnimator.repeatCount = -1
            outerView.rotationAnimator.addUpdateListener { animation: ValueAnimator ->
                HexagonOuterBackgroundView.updateRotation(outerView, animation)
            }
            outerView.rotationAnimator.start()
        }
        val scanInnerView = scanView.findViewById<InnerScanView>(R.id.scanInnerView)
        val borderView = scanInnerView.findViewById<HexagonInnerBorderView>(R.id.hexagonInnerBorderView)
        if (!borderView.rotationAnimator.isRunning) {
            borderView.spinning = true
            MenuHelper.resetAnimator(borderView.rotationAnimator)
            borderView.rotationAnimator.duration = 1680
            borderView.rotationAnimator.repeatCount = -1
            borderView.rotationAnimator.addUpdateListener { animation: ValueAnimator ->
                HexagonInnerBorderView.updateRotation(
                    borderView,
                    animation
                )
            }
            borderView.rotationAnimator.start()
        }
        val junkView1 = junkView
        junkView1.animator.start()

        // 延迟一秒后启动渐变动画
        handler.postDelayed({
            startSimpleScanAnimations(homeFragment)
        }, 1000)
    }

    /**
     * All six animators run for 150 ms over fractions 0 to 1 and start together. In the only call
     * shown, the homeFragment argument is this fragment itself.
     */
    private fun startSimpleScanAnimations(homeFragment: HomeFragment) {
        val junkView = homeFragment.junkView

        // 1. JunkGradientView 渐变动画
        val junkGradientView = junkView.findViewById<JunkGradientView>(R.id.junkGradientView)
        val gradientAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 150
            interpolator = LinearInterpolator()

            // 为JunkGradientView设置灰色渐变
            val grayColors = intArrayOf(junkGradientView.noGarbageColorDark, junkGradientView.noGarbageColorLight)

            addUpdateListener { animation ->
                JunkGradientView.updateGradientColors(grayColors, junkGradientView, animation)
            }
        }
        gradientAnimator.start()

        // 2. HexagonOuterBackgroundView 颜色动画
        val scanView = junkView.findViewById<ScanView>(R.id.scanView)
        val outerView = scanView.findViewById<HexagonOuterBackgroundView>(R.id.hexagonOuterBackgroundView)
        val outerColorAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            // MenuHelper.setupColorAnimator receives this animator and 150 ms and returns the
            // evaluator that the update listener uses.
            val evaluator = MenuHelper.setupColorAnimator(this, 150L)
            addUpdateListener { animation ->
                HexagonOuterBackgroundView.updateColors(outerView, evaluator, animation)
            }
        }
        outerColorAnimator.start()

        // 3. HexagonInnerBorderView 颜色动画
        val innerScanView = scanView.findViewById<InnerScanView>(R.id.scanInnerView)
        val innerBorderView = innerScanView.findViewById<HexagonInnerBorderView>(R.id.hexagonInnerBorderView)
        val innerBorderAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            val evaluator = MenuHelper.setupColorAnimator(this, 150L)
            // 为HexagonInnerBorderView设置灰色颜色
            val grayColors = innerBorderView.noJunkColors.copyOf()
            addUpdateListener { animation ->
                HexagonInnerBorderView.updateColors(grayColors, evaluator, innerBorderView, animation)
            }
        }
        innerBorderAnimator.start()

        // 4. HexagonInnerBackgroundView 颜色动画
        val innerBackgroundView = innerScanView.findViewById<HexagonInnerBackgroundView>(R.id.hexagonInnerBackgroundView)
        val innerBackgroundAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            val evaluator = MenuHelper.setupColorAnimator(this, 150L)
            // 为HexagonInnerBackgroundView设置灰色颜色
            val grayColors = innerBackgroundView.noJunkColors.copyOf()
            addUpdateListener { animation ->
                HexagonInnerBackgroundView.updateColors(grayColors, evaluator, innerBackgroundView, animation)
            }
        }
        innerBackgroundAnimator.start()

        // 5. InnerScanView 文字颜色动画
        val textColorAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            val argbEvaluator = ArgbEvaluator()
            duration = 150
            interpolator = LinearInterpolator()
            addUpdateListener { animation ->
                InnerScanView.updateTextColors(innerScanView, argbEvaluator, animation)
            }
        }
        textColorAnimator.start()

        // 6. 背景颜色动画
        val backgroundAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 150
            interpolator = LinearInterpolator()
            addUpdateListener { animation: ValueAnimator ->
                updateBackgroundColor(homeFragment, animation)
            }
        }
        backgroundAnimator.start()

        // 设置最终的背景颜色
        homeFragment.targetBackgroundColor = homeFragment.hasGarbageColor
        homeFragment.currentBackgroundColor = homeFragment.hasGarbageTransparentColor
    }

    private fun updateBackgroundColor(homeFragment: HomeFragment, animation: ValueAnimator) {
        // animatedFraction is used instead of animatedValue; with a linear interpolator over 0 to
        // 1, both are equal here.
        val fraction = animation.animatedFraction
        val interpolatedColor = homeFragment.argbEvaluator.evaluate(
            fraction, 
            homeFragment.noGarbageColor, 
            homeFragment.hasGarbageColor
        ) as Int
        homeFragment.rootView.setBackgroundColor(interpolatedColor)
    }

    private fun openJunkDetail(activity: Activity) {
        // With a valid scan cache, the done page opens directly with a TimedResultPage of 0 marked
        // checked, and no activity is started.
        if (MireRiaCache.isScanCacheValid()) {
            val page: ResultPage = TimedResultPage(0L)
            page.checked = true
            DonePageLauncher.launch(activity, page)
            return
        }
        val intent = Intent(activity, MireRiaDetailActivity::class.java)
        // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the activity in the task and
        // clears activities above it. overridePendingTransition(0, 0) suppresses the transition
        // animation.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        activity.startActivity(intent)
        activity.overridePendingTransition(0, 0)
    }

    private fun openJunkAutoClean(activity: Activity) {
        // Applies the same done-page redirect as openJunkDetail; otherwise it opens the auto clean
        // activity.
        if (MireRiaCache.isScanCacheValid()) {
            val page: ResultPage = TimedResultPage(0L)
            page.checked = true
            DonePageLauncher.launch(activity, page)
            return
        }
        val intent = Intent(activity, MireRiaAutoCleanActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        activity.startActivity(intent)
        activity.overridePendingTransition(0, 0)
    }

    private fun collapseAppBar(view: View, button: View?) {
        // Collapses the bar; the offset listener then updates the colors and the ScanView as the
        // offset changes.
        view.findViewById<AppBarLayout>(R.id.appBarLayout).setExpanded(false)

    }
    
    private fun onAppBarOffsetChanged(view: View, appBarLayout: AppBarLayout?, verticalOffset: Int) {
        Strings.decode("") + verticalOffset

        // 根据 AppBar 的偏移量调整背景颜色
        val expandingValue = DimensionUtils.dpToPx(-219.66f)
        if (verticalOffset < expandingValue) {
            // 计算展开比例 (0.0-1.0)
            val total = DimensionUtils.dpToPxInt(264) + verticalOffset
            val expandingRatio = total.toFloat() / DimensionUtils.dpToPx(44.34f)
            val offset = 1 - expandingRatio
            
            // 将展开比例应用到 JunkView 的背景透明度
            junkView.setBackgroundAlpha(expandingRatio)
            
            // 使用 ArgbEvaluator 计算中间颜色
            val interpolatedColor = argbEvaluator.evaluate(
                offset, 
                currentBackgroundColor, 
                targetBackgroundColor
            ) as Int
            
            view.findViewById<LinearLayout>(R.id.customToolbar).setBackgroundColor(interpolatedColor)
        } else {
            // 偏移未超过阈值
            junkView.setBackgroundAlpha(1.0f)
            view.findViewById<LinearLayout>(R.id.customToolbar).setBackgroundColor(currentBackgroundColor)
        }

        // 让ScanView跟随AppBar的偏移移动，并根据移动距离缩放
        val movedY = Math.abs(verticalOffset)
        junkView.findViewById<ScanView>(R.id.scanView).translationY = movedY.toFloat()
        
        // 缩放ScanView，从1.0x逐渐缩小
        if (movedY < DimensionUtils.dpToPxInt(120)) {
            // 计算缩放比例
            val scaleRatio = 1f - (movedY.toFloat() / DimensionUtils.dpToPxFloat(120))
            junkView.findViewById<ScanView?>(R.id.scanView).scaleX = (scaleRatio)
            junkView.findViewById<ScanView?>(R.id.scanView).scaleY = (scaleRatio)
            
            // 当缩放到0.4x时，通透度降到0（在0.4-1.0之间线性变化）
            if (scaleRatio >= 0.4f && scaleRatio <= 1.0f) {
                val alphaValue = (scaleRatio - 0.4f) / 0.6f // 0.4对应0，1.0对应1
                junkView.findViewById<ScanView?>(R.id.scanView).alpha = (alphaValue)
            } else {
                junkView.findViewById<ScanView?>(R.id.scanView).alpha = (0f)
            }
        }

        // Applies only when no scan is running: a fully expanded bar (offset 0) restarts the
        // ripple loop, and any other offset stops the scan animations.
        if (!isScanning) {
            if (verticalOffset == 0) {
                Strings.decode("")
                Strings.decode("")
                junkView.findViewById<ScanView?>(R.id.scanView).startRippleLoop()
            } else {
                // AppBar折叠时，停止波纹动画
                junkView.stopScanAnimation()
            }
        }
    }

    /**
     * Requires the host activity's layout to contain a DrawerLayout with id drawerLayout;
     * otherwise the cast fails.
     */
    private fun openDrawer2(view: View?) {
        (activity.findViewById<View>(R.id.drawerLayout) as DrawerLayout).openDrawer(Gravity.LEFT)

    }

    /**
     * Hides the tip and stores the shown flag before opening PermissionRequestActivity, so
     * onResume keeps the tip hidden afterwards while the alert still shows for denied permissions.
     * It also logs an analytics event with no parameters.
     */
    private fun requestPermissionFromTip(view: View?) {
        // 先隐藏提示框
        permissionTipView?.visibility = View.GONE
        // 保存已显示状态
        preferences.putBoolean(PERMISSION_TIP_SHOWN_KEY, true)
        // 跳转权限请求
        val intent = Intent(context, PermissionRequestActivity::class.java)
        startActivity(intent)

        Analytics.logEvent(Strings.decode(""), null);
    }

    companion object {
        val LOG_TAG : String = Strings.decode("")

        init {
            Strings.decode("")
        }

        /**
         * The preference key read in onResume and written in requestPermissionFromTip.
         */
        val PERMISSION_TIP_SHOWN_KEY: String = Strings.decode("")
    }
}
