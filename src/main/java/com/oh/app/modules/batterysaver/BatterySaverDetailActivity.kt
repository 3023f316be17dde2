/*
 * Lists the running, installed apps (other than this app) in two expandable groups, lets the user
 * tick which to optimize, and sends the ticked package names to BatterySaverOptimizeActivity once
 * both the accessibility and overlay permissions are granted. Otherwise a dialog offers to request
 * the missing permissions one after another through PermissionDispatcher. Dismissing that dialog
 * instead collapses the list, plays an exit animation and opens the done page. All groups share
 * the onUserSelect callback, which keeps the save button in step with the ticks. One ValueAnimator
 * and one Handler drive both the entry and exit color sweeps and the delayed steps.
 */
package com.oh.app.modules.batterysaver

import eu.davidea.flexibleadapter.FlexibleAdapter as ExpandableItemAdapter
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.oh.app.R
import com.oh.app.modules.donepage.DonePageUtils
import com.oh.app.permission.PermissionDispatcher
import com.oh.app.view.FlashButton
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager
import lib.text.codec.Strings
import app.core.ui.AppInfoCache
import app.batterysaver.BatterySaverPrefs
import app.batterysaver.PermissionChainCallback
import app.batterysaver.advice.AdviceHeaderItem
import app.batterysaver.advice.AdviceItem
import app.batterysaver.advice.HeaderSpacingDecoration
import app.ui.select.Checkable
import app.core.main.modules.prevent.menu.ExitPromptActionItem as PreventBackConfig
import app.core.main.anim.CubicBezierInterpolator
import app.core.framework.analytics.Analytics
import f.n.h.b.a.AppContext
import f.n.h.b.a.BaseActivity
import app.adconfig.util.ConfigReader
import memory.RunningAppManager
import app.main.permission.check.AppStateChecker as OverlayPermissionChecker
import app.core.ui.screen.ScreenUtils
import lib.common.ui.statusbar.StatusBarHelper
import f.j.b.j.a.DimensionUtils as UiExtensions
import java.util.ArrayList
import kotlin.random.Random

class BatterySaverDetailActivity : BaseActivity(), Checkable {

    /**
     * Built in onCreate from groupList; groups with no items are left out of it.
     */
    private lateinit var adapter: ExpandableItemAdapter<AdviceHeaderItem>
    private lateinit var recyclerView: RecyclerView

    private var active = false
    /**
     * Set once in onCreate to the count of non-whitelisted apps times a random 3 to 5;
     * openDonePage turns it into the saved time.
     */
    private var estimatedMinutes: Int = 0
    private lateinit var appBarLayout: AppBarLayout
    private lateinit var rootView: ViewGroup
    private lateinit var toolbar: Toolbar
    private lateinit var saveButton: FlashButton
    private lateinit var saveButtonShadow: View
    private val groupList = ArrayList<AdviceHeaderItem>()
    /**
     * Shared by startFlashAnimation and startExitAnimation, which both add listeners to this same
     * instance.
     */
    private val anim = ValueAnimator.ofFloat(0f, 1f)
    private val evaluator = ArgbEvaluator()
    private val handler = Handler()

    /**
     * Must be initialized before the two group properties below, which capture it when they are
     * constructed. It flattens every group's items and enables, colors and flashes the save button
     * only while at least one item is checked, so an empty selection greys the button out and
     * hides its shadow.
     */
    private val onUserSelect = {
        adapter.notifyDataSetChanged()
        val totalItems =
            groupList.fold(mutableListOf<AdviceItem>()) { acc, group -> acc.apply { addAll(group.items) } }
        val isAnySelected = totalItems.any { it.checked }
        if (isAnySelected) {
            saveButton.startFlash()
        } else {
            saveButton.isFlashing = false
        }
        saveButton.isEnabled = isAnySelected
        saveButton.setBackgroundColor(if (isAnySelected) ContextCompat.getColor(
            this,
            R.color.primary_color
        ) else Color.GRAY)
        saveButtonShadow.visibility = if (isAnySelected) View.VISIBLE else View.GONE
    }

    /**
     * Holds the non-whitelisted apps, whose items start with true where the whitelisted ones get
     * false; its package names are the ones counted in packageNames.
     */
    private val selectableAppsGroup =
        AdviceHeaderItem(this, Strings.decode(""), onUserSelect)
    private val fastDrainAppsGroup =
        AdviceHeaderItem(this, Strings.decode(""), onUserSelect)

    private val packageNames = ArrayList<String>()

    /**
     * Exposed as a plain Java field, presumably for permission callbacks; reopens this activity
     * through restartActivity.
     */
    @JvmField val onPermissionGranted: () -> Unit = {
        restartActivity(this)
    }

    @SuppressLint("InflateParams")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_battery_saver_detail)

        rootView = findViewById(com.oh.ad.sub.app.R.id.root_view)
        StatusBarHelper.of(this).apply {
            transparentStatusBar()
            commit()
        }
        // With the status bar transparent, this top padding keeps the content from being drawn
        // under it.
        rootView.setPadding(0, StatusBarHelper.statusBarHeight, 0, 0)

        toolbar = findViewById(com.oh.app.smartnews.R.id.toolbar)
        setSupportActionBar(toolbar)

        // Keeps only running apps that also appear in the installed-app cache, so entries without
        // cached app info never reach the list.
        val list = RunningAppManager.getRunningApps()
            .filter { AppInfoCache.getInstalledAppInfos().keys.contains(it.packageName) }

        val whitelistApplist = ConfigReader.getList(
            ArrayList<String>(),
            Strings.decode(""),
            Strings.decode(""),
            Strings.decode(""),
            Strings.decode("")
        )
        list.forEach {

            // The app itself is never offered for optimization
            if (AppContext.getContext().packageName == it.packageName) {
                return@forEach
            }

            // Apps on the remotely configured list go to the second group and are not counted in
            // packageNames, so the description label and the time estimate ignore them.
            if (whitelistApplist.contains(it.packageName)) {
                fastDrainAppsGroup.items.add(
                    AdviceItem(
                        1,
                        this,
                        it.packageName,
                        false,
                        onUserSelect
                    )
                )
            } else {
                packageNames.add(it.packageName)
                selectableAppsGroup.items.add(
                    AdviceItem(
                        0,
                        this,
                        it.packageName,
                        true,
                        onUserSelect
                    )
                )
            }
        }

        // Random.nextInt(3) yields 0 to 2, so each app counts 3 to 5 minutes; for example, 4 apps
        // with a roll of 1 gives 4 * 4 = 16.
        estimatedMinutes = packageNames.size * (Random.nextInt(3) + 3)

        findViewById<TextView>(R.id.desc_label).text =
            String.format(
                UiExtensions.resString(R.string.battery_saver_have_d_fast_power_consumption_app),
                packageNames.size
            )
        // Both groups are expanded before the adapter is built so that expandItemsAtStartUp shows
        // their children at once.
        selectableAppsGroup.expanded = true
        fastDrainAppsGroup.expanded = true
        if (selectableAppsGroup.items.isNotEmpty()) {
            groupList.add(selectableAppsGroup)
        }
        if (fastDrainAppsGroup.items.isNotEmpty()) {
            groupList.add(fastDrainAppsGroup)
        }

        adapter = ExpandableItemAdapter(groupList, null).apply {
            expandItemsAtStartUp()
        }

        recyclerView = findViewById(R.id.recycler_view)

        recyclerView.apply {
            adapter = this@BatterySaverDetailActivity.adapter
            layoutManager = SmoothScrollLinearLayoutManager(this@BatterySaverDetailActivity)
            addItemDecoration(HeaderSpacingDecoration())
        }

        saveButton = findViewById<FlashButton>(R.id.save_battery_button).apply {
            // Re-counts the checks across all groups instead of trusting the button state, and
            // does nothing when none are ticked.
            setOnClickListener {
                val items = ArrayList<AdviceItem>()
                groupList.forEach { items.addAll(it.items) }
                val selectedItemCount = items.filter { it.checked }.size
                if (selectedItemCount == 0) {
                    return@setOnClickListener
                }

                Analytics.logEvent(
                    Strings.decode(""), Strings.decode(""),
                    UiExtensions.formatCount(selectedItemCount)
                )

                checkPermissionsAndOptimize()
            }
        }
        saveButtonShadow = findViewById(R.id.save_battery_button_shadow)

        appBarLayout = findViewById(R.id.appbar_layout)
        // Posted so the flash animation starts only after the first layout pass, when the views
        // have their sizes.
        rootView.post {
            startFlashAnimation(this)
        }
        Analytics.logEvent(
            Strings.decode(""), Strings.decode(""),
            UiExtensions.formatCount(packageNames.size)
        )

    }


    /**
     * Decides whether optimization can start now or a permission dialog must be shown first.
     */
    private fun checkPermissionsAndOptimize() {
        // Counts accessibility as granted only when the first secure setting reads 1 and the
        // second one, lowercased, contains this app's package name. A missing setting throws
        // SettingNotFoundException, which is treated as not granted.
        val isAccessibilityPermissionGranted =
            try {
                val accessibilityEnabled =
                    Settings.Secure.getInt(
                        AppContext.getContext().contentResolver,
                        Strings.decode("")
                    )
                if (accessibilityEnabled == 1) {
                    val settingValue = Settings.Secure.getString(
                        AppContext.getContext().contentResolver,
                        Strings.decode("")
                    )
                    settingValue?.lowercase()
                        ?.contains(AppContext.getContext().packageName.lowercase()) ?: false
                } else {
                    false
                }
            } catch (e: Settings.SettingNotFoundException) {
                e.printStackTrace()
                false
            }

        val isOverlayPermissionGranted =
            !OverlayPermissionChecker.isOverlayPermissionMissing()

        // With both permissions granted, the selected packages of both groups are merged in group
        // order and passed on, and this screen finishes, so no dialog appears.
        if (isAccessibilityPermissionGranted && isOverlayPermissionGranted) {
            val intent = Intent(this@BatterySaverDetailActivity, BatterySaverOptimizeActivity::class.java)
            intent.putExtra(BatterySaverOptimizeActivity.extraPackageNames, ArrayList<String>().apply {
                addAll(selectableAppsGroup.selectedPackageNames())
                addAll(fastDrainAppsGroup.selectedPackageNames())
            })
            startActivity(intent)
            finish()
            return
        }

        // Each button captures the permission results computed above, so ok asks only for those
        // found missing at this moment.
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_battery_saver_request_premission, null)
        view.findViewById<View>(R.id.cancel_button).setOnClickListener {
            backToUnSelectMode(this)
        }
        view.findViewById<View>(R.id.ok_button).setOnClickListener {
            requestMissingPermissions(this, isAccessibilityPermissionGranted, isOverlayPermissionGranted)
        }
        val alertDialog =
            AlertDialog.Builder(this, R.style.custom_dialog).setView(view).setCancelable(true).create()
        showDialog(alertDialog)
        // The window is sized after showDialog, to the screen width less 48 dp.
        alertDialog.window?.setLayout(
            ScreenUtils.getScreenWidth() - UiExtensions.dpToPx(48),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        Analytics.logEvent(Strings.decode(""), null)
    }

    /**
     * Closes the back-prevention dialog whenever the activity leaves the screen.
     */
    override fun onStop() {
        super.onStop()
        UiExtensions.dismissPreventBackDialog(this, this)
    }


    /**
     * The cancel path: clears the dialog, scrolls to the top, collapses both groups and hides the
     * save button. After 500 ms it plays the exit animation, which opens the done page 760 ms
     * later, so the done page appears about 1260 ms after cancel.
     */
    private fun backToUnSelectMode(activity: BatterySaverDetailActivity) {
        activity.dismissDialog()
        activity.recyclerView.layoutManager?.scrollToPosition(0)
        activity.appBarLayout.setExpanded(true, false)
        activity.selectableAppsGroup.expanded = false
        activity.fastDrainAppsGroup.expanded = false
        // Re-submits the same list so the adapter picks up the collapsed state set just above.
        activity.adapter.updateDataSet(activity.groupList, false)
        activity.saveButtonShadow.visibility = View.GONE
        activity.saveButton.visibility = View.GONE
        val container = activity.findViewById<ViewGroup>(R.id.save_battery_button_container)
        container.elevation = 0f
        container.setBackgroundColor(Color.parseColor(Strings.decode("")))
        activity.handler.postDelayed({
            startExitAnimation(activity, container)
        }, 500)

        Analytics.logEvent(Strings.decode(""), null)
    }

    /**
     * Back and the toolbar home button both show this dialog rather than leaving. Its action
     * retries the permission check only while the save button is enabled, that is, while something
     * is ticked.
     */
    private fun handlePreventBack() {
        UiExtensions.showPreventBackDialog(
            this, this,
            PreventBackConfig(
                Strings.decode(""), Strings.decode(""),
                Strings.decode(""), Strings.decode(""),
                Strings.decode("")
            ) {
                if (saveButton.isEnabled) {
                    checkPermissionsAndOptimize()
                }
            }
        )
    }

    override fun onBackPressed() {
        handlePreventBack()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                handlePreventBack()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * On each start, control is handed to PermissionDispatcher so it can continue a pending
     * request.
     */
    override fun onStart() {
        super.onStart()
        PermissionDispatcher.resumePendingRequest()
    }

    companion object {

        /**
         * Expects at least one remaining element, since next() on an exhausted iterator throws
         * NoSuchElementException. The callback receives the same iterator so it can continue the
         * chain.
         */
        @JvmStatic
        fun requestNextPermission(
            activity: BatterySaverDetailActivity,
            pendingPermissions: Iterator<PermissionDispatcher.PermissionType>
        ) {
            val permissionType = pendingPermissions.next()
            PermissionDispatcher.requestPermission(
                activity, permissionType,
                PermissionChainCallback(pendingPermissions, activity)
            )
        }

        /**
         * Builds the missing list with accessibility always before the overlay permission. If both
         * are missing, the first is requested here and PermissionChainCallback holds the iterator
         * positioned at the overlay entry. If neither is missing, nothing is requested.
         */
        private fun requestMissingPermissions(
            activity: BatterySaverDetailActivity,
            isAccessibilityPermissionGranted: Boolean,
            isOverlayPermissionGranted: Boolean
        ) {

            activity.dismissDialog()

            val missingPermissions = ArrayList<PermissionDispatcher.PermissionType>()
            if (!isAccessibilityPermissionGranted) {
                missingPermissions.add(PermissionDispatcher.PermissionType.ACCESSIBILITY)
            }
            if (!isOverlayPermissionGranted) {
                missingPermissions.add(PermissionDispatcher.PermissionType.SYSTEM_ALERT_WINDOW)
            }

            // The first permission is requested here, the callback continues with the rest
            val iterator = missingPermissions.iterator()
            if (iterator.hasNext()) {
                val firstPermission = iterator.next()
                PermissionDispatcher.requestPermission(activity, firstPermission,
                    PermissionChainCallback(iterator, activity))
            }

            Analytics.logEvent(Strings.decode(""), null)
        }

        /**
         * CLEAR_TOP with SINGLE_TOP reuses the running instance on top of the task instead of
         * stacking a new copy.
         */
        private fun restartActivity(context: BatterySaverDetailActivity) {
            context.startActivity(Intent(context, BatterySaverDetailActivity::class.java).addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
        }


        /**
         * Returns early when the activity is already finishing, so a late handler callback cannot
         * record the time or open the page twice.
         */
        private fun openDonePage(activity: BatterySaverDetailActivity) {
            if (activity.isFinishing) {
                return
            }
            BatterySaverPrefs.recordOptimizeTime(System.currentTimeMillis())

            val doneParam = DonePageUtils.DoneParam().apply {
                setTitle(activity.getString(R.string.battery_saver_title))
                val packageCount = activity.estimatedMinutes
                val description = activity.getString(R.string.battery_saver_done_desc_title)
                setDesc(description)
                // The value is estimatedMinutes, despite the name packageCount; 16 minutes becomes
                // 16 * 60 * 1000 = 960000 ms.
                time = packageCount * 60 * 1000L
            }

            DonePageUtils.openDonePagePreActivity(activity, doneParam, Strings.decode(""))
            activity.finish()
        }

        /**
         * Fades the background from primary_red_top to primary_green_top over 1000 ms. Once the
         * fade ends, the list and the button container switch to the final color.
         */
        private fun startExitAnimation(activity: BatterySaverDetailActivity, container: ViewGroup) {

            val from = ContextCompat.getColor(activity, R.color.primary_red_top)
            val to = ContextCompat.getColor(activity, R.color.primary_green_top)

            activity.anim.duration = 1000
            activity.anim.addUpdateListener {
                val fraction = activity.anim.animatedFraction
                val c = activity.evaluator.evaluate(fraction, from, to)
                activity.rootView.setBackgroundColor(c as Int)
                activity.toolbar.setBackgroundColor(c)
                activity.appBarLayout.setBackgroundColor(c)
            }
            activity.anim.addListener(object : AnimatorListenerAdapter() {

                override fun onAnimationEnd(animation: Animator) {
                    activity.recyclerView.setBackgroundColor(to)
                    container.setBackgroundColor(to)
                }
            })
            activity.anim.start()

            // Visible rows slide out one after another, each one faster, but never under 100 ms
            activity.recyclerView.layoutManager?.let { manager ->
                var position = 0
                // Stops at the first position with no attached view, so only rows currently laid
                // out are animated.
                while (true) {
                    val view = manager.findViewByPosition(position) ?: break
                    val duration = (600 - position.toLong() * 140).let { it.takeIf { t -> t > 100 } ?: 100L }
                    ViewCompat.animate(view)
                        .translationX(-view.width.toFloat())
                        .setDuration(duration)
                        .setStartDelay(220 * position.toLong())
                        .setInterpolator(CubicBezierInterpolator(0.4f, 0.0f, 0.2f, 1.0F))
                        .start()
                    position++
                }

            }
            // The done page is scheduled on a fixed 760 ms delay, independent of how many rows are
            // still sliding.
            activity.handler.postDelayed({
                openDonePage(activity)
            }, 760)
        }

        /**
         * The entry effect runs 160 ms, linearly, from primary_green_top to primary_red_top, the
         * reverse of the exit fade, and starts the save button flashing regardless of any
         * selection.
         */
        private fun startFlashAnimation(activity: BatterySaverDetailActivity) {
            activity.saveButton.startFlash()

            activity.recyclerView.animate().translationY(0f).setDuration(160).start()

            val from = ContextCompat.getColor(activity, R.color.primary_red_top)
            val to = ContextCompat.getColor(activity, R.color.primary_green_top)

            activity.anim.duration = 160
            activity.anim.interpolator = LinearInterpolator()
            activity.anim.addUpdateListener {
                val fraction = activity.anim.animatedFraction
                val c = activity.evaluator.evaluate(fraction, to, from)
                activity.appBarLayout.setBackgroundColor(c as Int)
                activity.rootView.setBackgroundColor(c)
                activity.toolbar.setBackgroundColor(c)
            }
            activity.anim.start()
        }

    }

    /**
     * Stores the Checkable state in active; nothing else in this class reads or changes it.
     */
    override fun setChecked(checked: Boolean) {
        active = checked
    }

    override fun isChecked(): Boolean {
        return active
    }
}
