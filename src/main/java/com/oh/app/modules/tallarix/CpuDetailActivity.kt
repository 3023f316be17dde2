/*
 * Shows the cached CPU scan results as a list under a category header and runs the cooling
 * sequence when the user confirms. The flow runs cool(), then animateItemsOut(), then
 * showDonePage(). Meanwhile killSelectedApps() runs on a separate thread. State is shared through
 * ScanResultCache: scanResults fills the list, scanNames picks which apps to kill, and
 * onCountChanged switches the bottom button between positive and not. cool() and the
 * back-prevention dialog depend on onCreate having already set the content view and the adapter.
 */
package com.oh.app.modules.tallarix

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.oh.app.R
import com.oh.app.modules.donepage.DonePageUtils
import com.oh.app.view.BottomButtonLayout
import com.oh.app.view.OverScrollLayout
import lib.text.codec.Strings
import app.core.main.anim.CubicBezierInterpolator
import app.tallarix.scan.CoolerPrefs
import app.tallarix.scan.ScanResultCache
import app.cpu.detail.list.CpuCategoryItem
import app.ui.select.Checkable
import app.core.main.modules.prevent.menu.ExitPromptActionItem as PreventBackDialogConfig
import app.core.framework.analytics.Analytics
import f.n.h.b.a.BaseActivity
import memory.RunningApp
import memory.RunningAppManager
import lib.common.ui.statusbar.StatusBarHelper
import shared.support.android.extensions.activity.PreventBackHelper
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import java.util.ArrayList
import java.util.HashMap

/**
 * Implements Checkable only by storing a flag. Back and Up presses both go through the
 * back-prevention dialog instead of closing the screen directly.
 */
class CpuDetailActivity : BaseActivity(), Checkable {

    /**
     * Assigned once in onCreate from a copy of the scan results, so it must not be read before
     * onCreate runs.
     */
    private lateinit var adapter: FlexibleAdapter<IFlexible<*>>

    /**
     * Created while the activity is constructed on the main thread, so the posted delays run on
     * the UI thread and may touch views.
     */
    private val handler = Handler()

    private var checked = false
    override fun isChecked() = checked
    override fun setChecked(checked: Boolean) { this.checked = checked }

    /**
     * Runs from 0 to 1, and its animated fraction drives the red-to-green background blend in
     * updateBackgroundColor.
     */
    private val animator = ValueAnimator.ofFloat(0f, 1f)

    private val argbEvaluator = ArgbEvaluator()

    companion object {
        init {
            // Runs the string decoder once when the class is loaded.
            Strings.getString("")
        }

        // Calls finish() after opening the done page, so if it is called again isFinishing is true
        // and the whole block is skipped.
        fun showDonePage(activity: CpuDetailActivity) {
            if (!activity.isFinishing) {
                DonePageUtils.DoneParam().apply {
                    title = activity.getString(R.string.cpu_cooler_toolbar_title)
                    desc = activity.getString(R.string.cpu_result_desc_content)
                    // random() on the closed range picks one of the five values from 1 to 5.
                    degree = (1..5).random()
                    DonePageUtils.openDonePagePreActivity(activity, this, Strings.getString(""))
                }
                activity.finish()
                CoolerPrefs.setAccepted(true)
                CoolerPrefs.setScanTimeMillis(System.currentTimeMillis())
                CoolerPrefs.setNotifyEnabled(true)
                // Setting the package limits delivery of this broadcast to receivers inside this
                // app.
                activity.sendBroadcast(Intent(Strings.getString(""))
                    .apply {
                        `package` = activity.packageName
                    }
                )
            }

        }
    }

    /**
     * The button is hidden first so a second tap cannot start the sequence again. The list is also
     * scrolled to the top, so that later slide-out starts at position 0.
     */
    fun cool() {
        val bottomButtonLayout = findViewById<BottomButtonLayout>(R.id.bottomButtonLayout)
        bottomButtonLayout.visibility = View.GONE

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        val layoutManager = recyclerView.layoutManager
        layoutManager?.scrollToPosition(0)

        findViewById<AppBarLayout>(R.id.appBarLayout).setExpanded(true, false)

        // The 500 ms delay gives the scroll and the app bar expansion time to lay out before
        // findViewByPosition is queried.
        handler.postDelayed({
            animateItemsOut(this, layoutManager)
        }, 500)

        // Killing apps runs off the UI thread, at the same time as the animation, and is not
        // awaited before the done page opens.
        Thread(Runnable {
            killSelectedApps()
        }).start()

    }

    fun handlePreventBack() {
        PreventBackHelper.showPreventBack(this, this,
            PreventBackDialogConfig(Strings.getString(""), Strings.getString(""),
                Strings.getString(""), Strings.getString(""), Strings.getString("")) {
                val bottomButtonLayout = findViewById<BottomButtonLayout>(R.id.bottomButtonLayout)

                // positive mirrors onCountChanged, so confirming the dialog starts cooling only
                // while at least one result is counted.
                if (bottomButtonLayout.positive) {
                    cool()
                }
            })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val pushSourcePage = intent.getStringExtra(Strings.getString(""))

        // A missing extra is treated as an empty string, so a null never matches here.
        if((pushSourcePage?: "")== Strings.getString("")){
            val source = intent.getStringExtra(Strings.getString("")) ?: Strings.getString("")
            // The two branches below log events of the same shape and differ only in the event
            // strings. They record the device brand and the source, and source falls back to a
            // default when its extra is absent.
            val pushType = intent.getStringExtra(Strings.getString("")) ?: ""
            if(pushType==Strings.getString("")){
                Analytics.logEventWithParams(
                    Strings.getString(""), Strings.getString(""),
                    Strings.getString(""), Strings.getString(""), Build.BRAND,
                    Strings.getString(""), source)
            }else if(pushType==Strings.getString("")){
                Analytics.logEventWithParams(
                    Strings.getString(""), Strings.getString(""),
                    Strings.getString(""), Strings.getString(""), Build.BRAND,
                    Strings.getString(""), source)
            }
        }

        setContentView(R.layout.activity_cpu_detail)
        setSupportActionBar(findViewById(R.id.toolbar))

        val statusBarHelper = StatusBarHelper.from(this)
        statusBarHelper.translucentStatusBar()
        statusBarHelper.commit()

        // The status bar is made translucent above, so the root view is padded down by the status
        // bar height to keep content from sitting under it.
        findViewById<OverScrollLayout>(R.id.rootView).setPadding(0, StatusBarHelper.statusBarHeight, 0, 0)

        val itemList = ArrayList<IFlexible<*>>()
        itemList.add(CpuCategoryItem())
        // Copying the cache list means later changes to scanResults do not alter the adapter's
        // data.
        itemList.addAll(ArrayList(ScanResultCache.scanResults))
        adapter = FlexibleAdapter<IFlexible<*>>(itemList, null)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)

        findViewById<BottomButtonLayout>(R.id.bottomButtonLayout)
            .apply {
                setPositive(true)
                getFlashButton().apply {
                    text = getString(R.string.cpu_cooler_action_title)
                    // The flash animation on the action button repeats five times after its first
                    // run.
                    repeatCount = 5
                    startFlash()

                    setOnClickListener {
                        cool()
                        Analytics.logEvent(Strings.getString(""), null)

                    }

                }
            }
        // Keeps the button state in step with the cache count. For example, a count of 0 makes it
        // non-positive, and the back dialog then no longer starts cooling.
        ScanResultCache.onCountChanged = {
            findViewById<BottomButtonLayout>(R.id.bottomButtonLayout).setPositive(it > 0)
        }


        Analytics.logEvent(Strings.getString(""), null)
    }

    override fun onStop() {
        super.onStop()
        PreventBackHelper.onPreventBackStop(this, this)
    }

    private fun animateItemsOut(activity: CpuDetailActivity, layoutManager: RecyclerView.LayoutManager?) {
        val startColor = ContextCompat.getColor(activity, R.color.primary_red_top)
        val endColor = ContextCompat.getColor(activity, R.color.primary_green_top)

        animator.apply {
            duration = 1000

            // Each frame recolors the root, toolbar and app bar from the current fraction. The
            // list and button get the final color only once, in onAnimationEnd.
            addUpdateListener { animation ->
                updateBackgroundColor(activity, startColor, endColor, animation)
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    activity.findViewById<RecyclerView>(R.id.recyclerView).setBackgroundColor(endColor)
                    activity.findViewById<BottomButtonLayout>(R.id.bottomButtonLayout).setBackgroundColor(endColor)
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationStart(animation: Animator) {

                }
            })
        }
        animator.start()

        // Slides the visible items out one after another, each shorter and sooner than the last.
        layoutManager?.let {
            // Positions are walked from 0 until findViewByPosition returns null, so only views
            // that are currently laid out get animated.
            var index = 0
            var delay = 0L

            while (true) {
                val view = layoutManager.findViewByPosition(index) ?: break
                // Each item's duration shrinks by 140 ms and has a floor of 100 ms. Positions 0 to
                // 4 get 600, 460, 320, 180 and 100 ms.
                val duration = Math.max(600 - index * 140L, 100)
                ViewCompat.animate(view)
                    .translationX(-view.width.toFloat())
                    .setDuration(duration)
                    .setStartDelay(delay)
                    .setInterpolator(
                        CubicBezierInterpolator(
                            0.4f,
                            0.0f,
                            0.2f,
                            1.0f
                        )
                    )
                    .start()
                // The start delays go up by 180 ms for the first two gaps and by 80 ms after that.
                // Positions 0 to 4 start at 0, 180, 360, 440 and 520 ms.
                index++
                delay += if (index < 3) 180 else 80
            }
        }
        Analytics.logEvent(Strings.getString(""), null)
        // The done page opens 760 ms after the slide-out begins, which is before the 1000 ms color
        // animation ends.
        handler.postDelayed({ showDonePage(activity) }, 760)
    }

    private fun updateBackgroundColor(activity: CpuDetailActivity, startColor: Int, endColor: Int, animation: ValueAnimator) {
        // ArgbEvaluator blends each color channel separately. A fraction of 0.5 gives the
        // per-channel midpoint of the red and green colors.
        val color = activity.argbEvaluator.evaluate(animation.animatedFraction, startColor, endColor) as Int
        activity.findViewById<OverScrollLayout>(R.id.rootView).setBackgroundColor(color)
        activity.findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(color)
        activity.findViewById<AppBarLayout>(R.id.appBarLayout).setBackgroundColor(color)
    }

    override fun onBackPressed() {
        handlePreventBack()
    }

    /**
     * The toolbar's Up button (home) gets the same dialog as Back, and the event is reported as
     * consumed.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            handlePreventBack()
            return  true
        }

        return super.onOptionsItemSelected(item)
    }

    // Kills the running apps whose names were selected in the scan results.
    private fun killSelectedApps() {
        val killAppList = ArrayList<RunningApp>()
        // If two results share a name, the later one overwrites the earlier in this map.
        val nameToApp = HashMap<String, RunningApp>()
        ScanResultCache.scanResults.forEach {
            nameToApp[it.name] = it.extra
        }
        ScanResultCache.scanNames.forEach {
            // Every name in scanNames must match the name of some scan result.
            killAppList.add(nameToApp[it]!!)
        }
        // Kills the apps one after another in the order of scanNames, all on the worker thread
        // started by cool().
        killAppList.forEach(RunningAppManager::killApp)
    }
}
