/*
 * Builds the app's main tabbed screen and manages its back-press exit flow. onCreate builds the
 * pager, the tabs and the fragments by hand, stores a MainPagerController shared with the adapter
 * and listeners, and sends the launch intent to handleIntent. Three paths (back press, onStart and
 * plain launches) each may show the next entry from their own cache. Each path uses its own prefs
 * to allow this at most twice per calendar day, with at least four hours between shows. A second
 * back press within two seconds of the toast plays a fading splash and then finishes the activity,
 * which needs onCreate to have set splashHelper first.
 */
package com.oh.app.main

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.PixelFormat
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.Gravity
import android.view.SurfaceView
import android.view.View
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.oh.ad.core.OhAds
import com.oh.ad.core.interstitialad.OhInterstitialAdManager
import com.oh.app.R
import com.oh.app.enter.EnterActivity
import com.oh.app.main.home.HomeFragment
import com.oh.app.main.home.view.NavigationView
import com.oh.app.modules.donepage.DonePageUtils
import com.oh.app.view.SmoothViewPager
import lib.anim.player.view.core.AnimationPlayer
import lib.common.ext.intent.util.intentSource
import lib.text.codec.Strings
import app.ui.span.AgreementGate
import app.ui.binding.HomeBinding
import app.cache.base.HintedCacheEntry
import lib.oh.app.cache.base.PlainCacheEntry
import app.cache.hint.CacheManager
import app.cache.hint.EmptyCacheHint
import lib.oh.app.cache.launch.LaunchCacheHint
import lib.oh.app.cache.launch.LaunchCacheHolder
import app.cache.manager.CacheHolder
import app.notification.action.ActivityRestartCallbacks
import app.notification.action.MainPagerController
import app.notification.action.NotificationActionHandler
import app.notification.action.TabPageChangeListener
import app.notification.action.TabPagerAdapter
import calendar.CalendarFragment
import app.sleep.fragment.SleepFragment
import lib.oh.app.main.splash.SplashAnimation
import app.tab.view.CalendarIconView
import app.tab.view.CrescentIconView
import app.tab.view.HomeIconView
import app.tab.view.QuadIconView
import app.tab.view.TabItemView
import app.tools.fragment.ToolsFragment
import app.interstitial.AdLoadListener
import app.interstitial.InterstitialAdManager
import app.alert.window.ExternalAlertHelper
import app.core.framework.analytics.Analytics
import lib.oh.base.analytics.ConfigValues
import f.n.h.b.a.BaseActivity
import lib.oh.base.common.helper.DataQueryHelper
import lib.common.ui.statusbar.StatusBarHelper
import vendor.sdk.core.entry.SdkEntry
import java.lang.ref.WeakReference
import java.util.Calendar

class MainActivity : BaseActivity() {

    /**
     * Set in onCreate after the status bar is styled; showSplash reads its activity, so showSplash
     * must not run before onCreate.
     */
    private lateinit var splashHelper: StatusBarHelper
    /**
     * Shared state for the pager: the activity, the binding, the tab titles and the fragment list,
     * which the adapter and the page listener read from here.
     */
    private val tabManager = MainPagerController()
    /**
     * Created with the activity on the main thread; it runs the delayed finish and the delayed
     * reset of the exit flag.
     */
    private val handler = Handler()

    /**
     * True for the 2000 ms after the back toast shows; a back press while it is set starts the
     * exit.
     */
    private var exitPending: Boolean = false
    /**
     * Once set, every later back press is ignored, so the exit splash cannot start twice.
     */
    private var exitRequested: Boolean = false
    private var backToast: Toast? = null
    /**
     * True when the launch intent carries extraKey set to true; it stops handleIntent from routing
     * the first intent through EnterActivity again.
     */
    private var fromEnter: Boolean = false
    /**
     * Set by handleIntent for intents that carry the marker extra and cleared by the next onStart.
     * That onStart then skips its cache check once.
     */
    private var skipStartCheck: Boolean = false
    /**
     * Guards showSplash so the overlay views and the delayed finish are added at most once.
     */
    private var splashShown: Boolean = false

    @SuppressLint("ClickableViewAccessibility")
    private fun showSplash() {
        // Repeat calls return here, so only one 1800 ms finish is ever posted.
        if (this.splashShown) {
            return
        }
        this.splashShown = true
        // A full-screen white cover that consumes every touch, so the tabs below cannot react
        // while the splash fades in.
        val splashBackground = View(this).apply {
            setBackgroundColor(Color.WHITE)
            setOnTouchListener { _, _ -> true }
        }
        val bgParams = ConstraintLayout.LayoutParams(0, 0).apply {
            leftToLeft = ConstraintSet.PARENT_ID
            topToTop = ConstraintSet.PARENT_ID
            rightToRight = ConstraintSet.PARENT_ID
            bottomToBottom = ConstraintSet.PARENT_ID
        }
        findViewById<ConstraintLayout>(R.id.rootView).addView(splashBackground, bgParams)
        val splashFrame = AnimationPlayer(this, SplashAnimation())
        val bgSurface = splashFrame.renderer.view
        // A SurfaceView draws in its own window, so it gets a transparent pixel format and is put
        // on top of the window. Otherwise it would not appear over the white cover.
        if (bgSurface is SurfaceView) {
            bgSurface.holder.setFormat(PixelFormat.TRANSPARENT)
            bgSurface.setZOrderOnTop(true)
        }
        val bgView = splashFrame.renderer.view
        val bgLayout = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            leftToLeft = ConstraintSet.PARENT_ID
            topToTop = ConstraintSet.PARENT_ID
            rightToRight = ConstraintSet.PARENT_ID
            bottomToBottom = ConstraintSet.PARENT_ID
            // The four parent constraints center the animation; a bias of 0.4 moves it a little
            // above the vertical middle.
            verticalBias = 0.4f
        }
        findViewById<ConstraintLayout>(R.id.rootView).addView(bgView, bgLayout)
        // Both views start invisible and fade in together over 200 ms.
        splashBackground.alpha = 0.0f
        bgView.alpha = 0.0f
        val activity = splashHelper.activity
        val rootContent = activity.findViewById<ViewGroup>(android.R.id.content)
        // Removes the view tagged with StatusBarHelper.OVERLAY_TAG from the content frame, if it
        // is there, before the splash fades in.
        rootContent?.let {
            val overlayView = it.findViewWithTag<View>(StatusBarHelper.OVERLAY_TAG)
            if (overlayView != null) {
                it.removeView(overlayView)
            }
        }
        ViewCompat.animate(splashBackground).alpha(1.0f).setDuration(200).start()
        ViewCompat.animate(bgView).alpha(1.0f).setDuration(200).start()
        // The activity finishes 1800 ms after the exit press, whatever state the animation is in.
        handler.postDelayed({ finish() }, 1800)
    }

    override fun onBackPressed() {
        var drawerClosed = false
        // The drawer is checked only when at least one fragment is registered. If it is open, it
        // closes and the press ends there.
        for (fragment in tabManager.fragments) {
            if (!tabManager.binding.drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                continue
            }
            tabManager.binding.drawerLayout.closeDrawer(Gravity.LEFT)
            drawerClosed = true
            break
        }
        if (drawerClosed) {
            return
        }
        if (exitRequested) {
            return
        }
        // The second press inside the 2000 ms window cancels the toast, locks out later presses
        // and starts the exit splash; both branches of the query show it.
        if (exitPending) {
            backToast?.cancel()
            exitRequested = true
            val valueCode = ConfigValues.store.get(ConfigValues.key) ?: ConfigValues.defaultValue
            if (DataQueryHelper.query(true, arrayOf(Strings.decode(""), Strings.decode(""), Strings.decode(""), valueCode, Strings.decode(""), Strings.decode("")))) {
                showSplash()
            } else {
                showSplash()
            }
        } else {
            var allowClose = true
            val prefs = CacheHolder.prefs
            // KEY_PRIMARY holds the time of the last cache show, and KEY_SECONDARY holds how many
            // shows happened that day. A missing time reads as 0, which is more than four hours
            // ago and falls on another day, so the first ever press resets the count and allows a
            // show.
            val lastClosePrecise = prefs.getLong(CacheHolder.KEY_PRIMARY, 0)
            // 14400000 ms is four hours. Any show less than four hours ago blocks this one.
            if (System.currentTimeMillis() - lastClosePrecise > 14400000) {
                val nowCal = Calendar.getInstance()
                nowCal.timeInMillis = System.currentTimeMillis()
                val lastCal = Calendar.getInstance()
                lastCal.timeInMillis = lastClosePrecise
                // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. For example, last
                // show at 08:00 and now 13:00 on the same day, with a count of 1: allowed. With a
                // count of 2: blocked. On a new day the count is reset to 0 and the show is
                // allowed.
                if (nowCal.get(1) == lastCal.get(1) && nowCal.get(2) == lastCal.get(2) && nowCal.get(5) == lastCal.get(5)) {
                    val count = CacheHolder.prefs.getInt(CacheHolder.KEY_SECONDARY, 0)
                    allowClose = if (count >= 2) {
                        Strings.decode("")
                        false
                    } else {
                        true
                    }
                } else {
                    CacheHolder.prefs.putInt(CacheHolder.KEY_SECONDARY, 0)
                }
            } else {
                Strings.decode("")
                allowClose = false
            }
            if (allowClose) {
                // When an entry is shown, the day count goes up, the time is saved and the press
                // returns without the toast. The next press falls inside the four-hour window and
                // gets the toast instead.
                val next = CacheHolder.cache.next()
                Strings.decode("") + next?.name
                next?.let { entry ->
                    entry.handle(this)
                    Strings.decode("")
                    CacheHolder.prefs.putInt(CacheHolder.KEY_SECONDARY, CacheHolder.prefs.getInt(CacheHolder.KEY_SECONDARY, 0) + 1)
                    CacheHolder.prefs.putLong(CacheHolder.KEY_PRIMARY, System.currentTimeMillis())
                    entry.key
                    Analytics.logEvent(Strings.decode("") + entry.path + Strings.decode(""), null)
                    return
                }
            } else {
                Strings.decode("")
            }
            // The toast path: with no entry shown, this press arms the exit window, and the flag
            // clears itself after 2000 ms.
            exitPending = true
            backToast = Toast.makeText(this, R.string.main_back_tip, Toast.LENGTH_SHORT)
            backToast?.show()
            handler.postDelayed({ exitPending = false }, 2000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate so that the views built below use it.
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        // A weak reference, so the static field does not keep a destroyed activity alive.
        MainActivity.activity = WeakReference(this)
        tabManager.activity = this
        // The layout is inflated without a parent and each required view is looked up by hand. A
        // missing view throws a NullPointerException that carries the resource name.
        val rootLayout = layoutInflater.inflate(R.layout.activity_main, null, false)
        val drawerLayout = rootLayout.findViewById<DrawerLayout>(R.id.drawerLayout)
            ?: throw NullPointerException(Strings.decode("") + rootLayout.resources.getResourceName(R.id.drawerLayout))
        val navView = rootLayout.findViewById<NavigationView>(R.id.navigationView)
            ?: throw NullPointerException(Strings.decode("") + rootLayout.resources.getResourceName(R.id.navigationView))
        val rootConstraint = rootLayout as ConstraintLayout
        val tabLayout = rootLayout.findViewById<TabLayout>(com.clean.iandroidh.scts.banana.R.id.tabLayout)
            ?: throw NullPointerException(Strings.decode("") + rootLayout.resources.getResourceName(com.clean.iandroidh.scts.banana.R.id.tabLayout))
        val cardView = rootLayout.findViewById<CardView>(R.id.tabLayoutCardView)
            ?: throw NullPointerException(Strings.decode("") + rootLayout.resources.getResourceName(R.id.tabLayoutCardView))
        val viewPager = rootLayout.findViewById<SmoothViewPager>(com.clean.iandroidh.scts.banana.R.id.viewPager)
            ?: throw NullPointerException(Strings.decode("") + rootLayout.resources.getResourceName(com.clean.iandroidh.scts.banana.R.id.viewPager))
        val bindingObj = HomeBinding(rootConstraint, drawerLayout, navView, rootConstraint, tabLayout, cardView, viewPager)
        tabManager.binding = bindingObj
        bindingObj.rootLayout.setBackgroundColor(Color.WHITE)
        bindingObj.rootLayout.post { tabManager.clearBackground() }
        // Users for whom OhAds.isNatureUser() is true get four tabs; everyone else gets only the
        // first tab.
        val titleList = if (OhAds.isNatureUser()) {
            arrayListOf(MainPagerController.keyFirst, MainPagerController.keySecond, MainPagerController.keyThird, MainPagerController.keyFourth)
        } else {
            arrayListOf(MainPagerController.keyFirst)
        }
        tabManager.titles.addAll(titleList)
        val fm = tabManager.activity.supportFragmentManager
        val titleCount = tabManager.titles.size
        for (i in 0 until titleCount) {
            // A fragment the fragment manager still holds under this position's tag, for example
            // after the activity is recreated, is reused instead of being created again.
            var fragment: Fragment? = fm.findFragmentByTag(Strings.decode("") + i)
            if (fragment == null) {
                val tabTitle = tabManager.getTitle(i)
                fragment = when (tabTitle) {
                    MainPagerController.keySecond -> ToolsFragment()
                    MainPagerController.keyThird -> CalendarFragment()
                    MainPagerController.keyFirst -> HomeFragment()
                    MainPagerController.keyFourth -> SleepFragment()
                    else -> null
                } ?: continue
            }
            tabManager.fragments.add(fragment)
        }
        val adapter = TabPagerAdapter(fm, tabManager)
        bindingObj.viewPager.adapter = adapter
        // A limit of titles minus one keeps every page alive. With four tabs the limit is 3; with
        // one tab it is 0.
        bindingObj.viewPager.offscreenPageLimit = tabManager.titles.size - 1
        bindingObj.viewPager.addOnPageChangeListener(TabPageChangeListener(tabManager))
        bindingObj.tabLayout.setupWithViewPager(bindingObj.viewPager)
        val tabCount = bindingObj.tabLayout.tabCount
        for (tabIndex in 0 until tabCount) {
            val tab = bindingObj.tabLayout.getTabAt(tabIndex)
            if (tab != null) {
                val activityContext = tabManager.activity
                val tabView = TabItemView(activityContext)
                val tabTitle2 = tabManager.getTitle(tabIndex)
                // Each tab gets a custom view with its own icon. Only the keyFirst tab gets a
                // title from resources and starts as selected.
                when (tabTitle2) {
                    MainPagerController.keySecond -> {
                        val iconView = QuadIconView(activityContext)
                        tabView.setTabIconView(iconView)
                        tabView.setTitle(Strings.decode(""))
                        tabView.setUserSelected(false)
                    }
                    MainPagerController.keyThird -> {
                        val calIconView = CalendarIconView(activityContext)
                        tabView.setTabIconView(calIconView)
                        tabView.setTitle(Strings.decode(""))
                        tabView.setUserSelected(false)
                    }
                    MainPagerController.keyFirst -> {
                        val homeIconView = HomeIconView(activityContext)
                        tabView.setTabIconView(homeIconView)
                        val homeTitle = activityContext.getString(R.string.main_tab_home_title)
                        tabView.setTitle(homeTitle)
                        tabView.setUserSelected(true)
                    }
                    MainPagerController.keyFourth -> {
                        val sleepIconView = CrescentIconView(activityContext)
                        tabView.setTabIconView(sleepIconView)
                        tabView.setTitle(Strings.decode(""))
                        tabView.setUserSelected(false)
                    }
                }
                tab.customView = tabView
            }
        }
        // With only one tab, the card that holds the tab bar is hidden.
        if (tabManager.titles.size == 1) {
            bindingObj.cardView.visibility = View.GONE
        }
        val actualRoot = tabManager.binding.rootLayout
        // The content view is set only after the binding, the pager and the tabs are all built.
        setContentView(actualRoot)
        val helper = StatusBarHelper.from(this)
        helper.setup()
        helper.applyStyle()
        splashHelper = helper
        fromEnter = intent?.getBooleanExtra(extraKey, false) ?: false
        // On API 23 and above, the permission is requested only after AgreementGate reports
        // consent through its callback.
        if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(this, Strings.decode("")) != PackageManager.PERMISSION_GRANTED) {
            AgreementGate.requestConsent { grantedState ->
                if (grantedState) {
                    requestPermissions(arrayOf(Strings.decode("")), 0)
                }
            }
        }
        // true marks this as the launch intent, so handleIntent may send it through EnterActivity.
        handleIntent(intent, true)
        val startJson = intentSource(intent)
        Analytics.logEvent(Strings.decode(""), arrayOf(Strings.decode(""), startJson))
        ActivityRestartCallbacks(this)
        // One ad manager per activity; onResume uses it and onDestroy clears it.
        InterstitialAdManager.instance = InterstitialAdManager(this)
        if (OhAds.isNatureUser()) {
            SdkEntry.start(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the static instance so onResume of a later activity cannot find this destroyed
        // one.
        InterstitialAdManager.instance = null
    }

    override fun onResume() {
        super.onResume()
        val ad = InterstitialAdManager.instance
        if (ad != null) {
            Strings.decode("")
            val existingAd = ad.interstitialAd
            // An expired ad is released and dropped so that a new one can load below.
            if (existingAd != null && existingAd.isExpired) {
                existingAd.release()
                ad.interstitialAd = null
            }
            // Loading starts only when there is no ad and no loader. The loader is stored before
            // load is called, so a later onResume does not start a second load while adLoader
            // stays set.
            if (ad.interstitialAd == null && ad.adLoader == null) {
                val loader = OhInterstitialAdManager.createLoaderWithPlacement(Strings.decode(""))
                ad.adLoader = loader
                loader?.load(1, ad.activity, AdLoadListener(ad))
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // An intent that handleIntent already handled skips this check once; the flag is cleared
        // so the next start runs it.
        if (skipStartCheck) {
            skipStartCheck = false
            return
        }
        // The same four-hour, twice-a-day limit as the back press, but kept in CacheManager prefs,
        // so the two counts are separate.
        if (DonePageUtils.launchingList) {
            var allowOpen = true
            val prefs = CacheManager.prefs
            val lastLogPrecise = prefs.getLong(CacheManager.KEY_PRIMARY, 0)
            if (System.currentTimeMillis() - lastLogPrecise > 14400000) {
                val nowCal = Calendar.getInstance()
                nowCal.timeInMillis = System.currentTimeMillis()
                val lastCal = Calendar.getInstance()
                lastCal.timeInMillis = lastLogPrecise
                if (nowCal.get(1) == lastCal.get(1) && nowCal.get(2) == lastCal.get(2) && nowCal.get(5) == lastCal.get(5)) {
                    val count = CacheManager.prefs.getInt(CacheManager.KEY_SECONDARY, 0)
                    allowOpen = if (count >= 2) {
                        Strings.decode("")
                        false
                    } else {
                        true
                    }
                } else {
                    CacheManager.prefs.putInt(CacheManager.KEY_SECONDARY, 0)
                }
            } else {
                Strings.decode("")
                allowOpen = false
            }
            if (allowOpen) {
                val next = CacheManager.cache.next()
                Strings.decode("") + next?.name
                // When the cache has no entry, the method returns before the count or the time is
                // updated.
                val entry = next ?: return
                val contentType = entry.contentType
                // The content type picks the cast: one type is handled as a PlainCacheEntry, the
                // other as a HintedCacheEntry with an EmptyCacheHint. Any other type is not
                // handled but still counts as a show.
                if (contentType == Strings.decode("")) {
                    (entry as PlainCacheEntry).handle(this)
                } else if (contentType == Strings.decode("")) {
                    (entry as HintedCacheEntry).handle(this, EmptyCacheHint())
                }
                // The entry key is logged only when it is non-empty.
                if (entry.key.isNotEmpty()) {
                    Analytics.logEvent(Strings.decode("") + entry.path + Strings.decode(""), Strings.decode(""), entry.key)
                } else {
                    Analytics.logEvent(Strings.decode("") + entry.path + Strings.decode(""), null)
                }
                CacheManager.prefs.putInt(CacheManager.KEY_SECONDARY, CacheManager.prefs.getInt(CacheManager.KEY_SECONDARY, 0) + 1)
                CacheManager.prefs.putLong(CacheManager.KEY_PRIMARY, System.currentTimeMillis())
            }
            Strings.decode("")
        }
    }

    fun handleIntent(intent: Intent?, isInitial: Boolean) {
        if (intent == null) {
            return
        }
        // An intent without the marker extra counts as a plain launch. It bumps the launch count
        // and may show a launch cache entry, then returns without setting skipStartCheck.
        if (TextUtils.isEmpty(intent.getStringExtra(Strings.decode("")))) {
            Strings.decode("")
            val prefs = LaunchCacheHolder.prefs
            prefs.putInt(LaunchCacheHolder.KEY_LAUNCH_COUNT, prefs.getInt(LaunchCacheHolder.KEY_LAUNCH_COUNT, 0) + 1)
            var allowOpen = true
            // The launch count is bumped before this test, so the first launch (count 1) never
            // shows an entry. From the second launch on, the same four-hour, twice-a-day limit
            // applies.
            if (prefs.getInt(LaunchCacheHolder.KEY_LAUNCH_COUNT, 0) > 1) {
                val last = prefs.getLong(LaunchCacheHolder.KEY_PRIMARY, 0)
                if (System.currentTimeMillis() - last > 14400000) {
                    val nowCal = Calendar.getInstance()
                    nowCal.timeInMillis = System.currentTimeMillis()
                    val lastCal = Calendar.getInstance()
                    lastCal.timeInMillis = last
                    if (nowCal.get(1) == lastCal.get(1) && nowCal.get(2) == lastCal.get(2) && nowCal.get(5) == lastCal.get(5)) {
                        val count = prefs.getInt(LaunchCacheHolder.KEY_SECONDARY, 0)
                        allowOpen = if (count >= 2) {
                            Strings.decode("")
                            false
                        } else {
                            true
                        }
                    } else {
                        prefs.putInt(LaunchCacheHolder.KEY_SECONDARY, 0)
                    }
                } else {
                    Strings.decode("")
                    allowOpen = false
                }
                if (allowOpen) {
                    val next = LaunchCacheHolder.cache.next()
                    Strings.decode("") + next?.name
                    // When the launch cache is empty, the method returns before the count or the
                    // time is updated.
                    val entry = next ?: return
                    entry.handle(this, LaunchCacheHint())
                    prefs.putInt(LaunchCacheHolder.KEY_SECONDARY, prefs.getInt(LaunchCacheHolder.KEY_SECONDARY, 0) + 1)
                    prefs.putLong(LaunchCacheHolder.KEY_PRIMARY, System.currentTimeMillis())
                    Analytics.logEvent(Strings.decode("") + entry.path + Strings.decode(""), null)
                }
            }
            Strings.decode("")
            return
        }
        // Intents with the extra skip the next onStart cache check, so one launch does not show
        // two entries.
        skipStartCheck = true
        val source = intentSource(intent)
        // Only intents from one source log an event for their type; types that match no case log
        // nothing.
        if (Strings.decode("") == source) {
            val type = intent.getStringExtra(Strings.decode(""))
            if (type != null) {
                when (type) {
                    Strings.decode("") -> Analytics.logEvent(Strings.decode(""), null)
                    Strings.decode("") -> Analytics.logEvent(Strings.decode(""), null)
                    Strings.decode("") -> Analytics.logEvent(Strings.decode(""), null)
                    Strings.decode("") -> Analytics.logEvent(Strings.decode(""), null)
                    Strings.decode("") -> Analytics.logEvent(Strings.decode(""), null)
                    Strings.decode("") -> Analytics.logEvent(Strings.decode(""), null)
                }
            }
        }
        ExternalAlertHelper.logIntentSource(intent)
        // The first intent, unless it came from EnterActivity, is wrapped and sent to
        // EnterActivity as a next-intent extra with no transition animation. Later intents, and
        // launch intents that came from EnterActivity, go straight to NotificationActionHandler.
        if (isInitial && !fromEnter) {
            val wrapped = Intent(this, EnterActivity::class.java)
            wrapped.putExtra(EnterActivity.EXTRA_NEXT_INTENT, intent)
            wrapped.putExtra(EnterActivity.EXTRA_SOURCE, Strings.decode(""))
            wrapped.addFlags(872415232)
            startActivity(wrapped)
            overridePendingTransition(0, 0)
        } else {
            NotificationActionHandler.handleAction(this, intent)
        }
    }

    /**
     * Passes false, so intents that reach a running activity are handled directly and never bounce
     * through EnterActivity.
     */
    override fun onNewIntent(newIntent: Intent) {
        super.onNewIntent(newIntent)
        handleIntent(newIntent, false)
    }

    companion object {
        /**
         * Exposed as a static field for Java callers; onCreate reads it as a boolean extra to set
         * fromEnter.
         */
        @JvmField
        val extraKey: String = Strings.decode("")

        /**
         * Only this class can write it (onCreate sets it); callers must check both the reference
         * and its value for null.
         */
        var activity: WeakReference<AppCompatActivity>? = null
            private set

        // Swallows touches on a cover view so nothing below it reacts (MainTouchListener).
        @JvmStatic
        fun consumeTouch(view: View, event: MotionEvent): Boolean = true
    }
}
