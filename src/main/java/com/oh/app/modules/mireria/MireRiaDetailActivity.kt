/*
 * Shows the junk that JunkScanner finds in four category rows (system cache, app junk, uninstall
 * leftovers, ad junk) in a FlexibleAdapter list, and deletes whatever the user leaves selected.
 * onCreate picks between two modes. If the scanner still has pending tasks, it shows a scan
 * animation, registers a listener and fills nothing yet. Otherwise it fills the rows at once
 * through populateItems. During a scan, progress and finished sub-tasks reach sizeView and
 * refreshCategories through the listener, while selection changes come back through onComplete to
 * updateDeleteButton. startCleaning gathers the checked packages and paths, deletes them on a
 * worker thread, runs an exit animation, then opens the done page and finishes. Back and Up both
 * go through showPreventBackDialog.
 */
package com.oh.app.modules.mireria

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.oh.app.R
import com.oh.app.modules.mireria.view.ScanPoleView
import com.oh.app.view.BottomButtonLayout
import com.oh.app.view.FormatScaleView
import com.oh.clean.api.AppInternalTask
import com.oh.clean.api.TaskHelper
import com.oh.clean.data.AppStorageInfo
import app.core.framework.analytics.Analytics
import f.n.h.b.a.BaseActivity
import app.adconfig.util.ConfigReader
import shared.app.util.system.device.DeviceInfo
import lib.text.codec.Strings
import app.core.main.anim.CubicBezierInterpolator
import app.util.SizeFormatter
import app.ui.span.AgreementGate
import app.donepage.boost.DonePageLauncher
import app.donepage.boost.TimedResultPage
import app.mireria.scan.CompletionCallback
import app.mireria.scan.MireRiaCache
import app.mireria.scan.MireRiaScanListener
import app.mireria.scan.JunkScanner
import app.mireria.scan.RecursiveFileDeleter
import app.mireria.list.AppJunkItem
import app.mireria.list.FileItem
import app.mireria.list.GroupItem
import app.mireria.list.JunkTypeItem
import app.mireria.list.Releasable
import app.core.main.modules.prevent.menu.ExitPromptActionItem
import app.core.main.modules.prevent.menu.ExitPromptItem
import app.core.storage.prefs.PrefsStore
import lib.common.ui.statusbar.StatusBarHelper
import app.core.ui.screen.ScreenUtils
import f.j.b.j.a.DimensionUtils
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager
import eu.davidea.flexibleadapter.items.IFlexible
import kotlin.jvm.internal.Ref
import java.io.File

/**
 * hasJunk holds whether a scan is still running: it is set from the scanner's pending task count
 * and cleared in onScanComplete. The back prompt, the touch blocker and the permission gating all
 * branch on it.
 */
class MireRiaDetailActivity : BaseActivity(), CompletionCallback {

    companion object {
        // Runs on a worker thread: clears the selected app caches and deletes the collected junk paths.
        private fun deleteJunkFiles(packages: ArrayList<AppStorageInfo>, paths: ArrayList<String>) {
            Handler(Looper.getMainLooper())
            // Each package's cache is cleared by its own task, and the shared clean task runs once
            // afterwards, only when at least one package was queued.
            packages.forEach { info ->
                TaskHelper.execute(AppInternalTask.clearCache(info.packageName))
            }
            if (packages.isNotEmpty()) {
                TaskHelper.execute(AppInternalTask.clean())
            }
            paths.forEach { path ->
                if (path.isEmpty()) {
                    return@forEach
                }
                RecursiveFileDeleter.delete(File(path))
            }
        }
    }

    /**
     * Holds the four category rows in the order system cache, app junk, uninstall leftovers, ad
     * junk, added in onCreate. The adapter is built on this same list, and startCleaning and
     * updateDeleteButton iterate it.
     */
    @JvmField val items = ArrayList<IFlexible<*>>()
    /**
     * Package names of every installed app, read once in onCreate. populateItems uses it to decide
     * whether cache junk belongs to the app junk row or the uninstall leftovers row.
     */
    private val installedPackages = ArrayList<String>()

    /**
     * The four category rows are created in onCreate before the adapter exists, so every later
     * method can dereference them without a check.
     */
    private lateinit var systemCacheItem : JunkTypeItem
    private lateinit var appCacheItem : JunkTypeItem
    private lateinit var uninstallLeftItem : JunkTypeItem
    lateinit var adJunkItem : JunkTypeItem

    private lateinit var rootView: ViewGroup
    lateinit var toolbar: Toolbar
    lateinit var appBarLayout: AppBarLayout
    lateinit var scanPoleView: ScanPoleView
    lateinit var scanTipContainer: ViewGroup
    private lateinit var loadingTitleLabel: TextView
    private lateinit var sizeView: FormatScaleView
    private lateinit var recyclerView: RecyclerView
    lateinit var bottomButtonLayout: BottomButtonLayout

    lateinit var adapter: FlexibleAdapter<IFlexible<*>>
    /**
     * Sum of the size of every scanned entry in populateItems, zero-size cache entries included.
     * It feeds the size view, the back prompt text and the countdown during the clean animation.
     */
    private var totalJunkSize = 0L
    /**
     * dialogShowing and backPromptEnabled are set when their dialog first appears and are not
     * cleared anywhere here, so each dialog shows at most once and the next back press finishes
     * the activity.
     */
    private var dialogShowing = false
    private var backPromptEnabled = false
    private var hasJunk = false

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the activity, so
     * the delayed steps posted through it run on the UI thread.
     */
    @JvmField val handler = Handler()
    /**
     * Created on the first registerScanListener call and removed in onDestroy, so the scanner
     * stops calling into a destroyed activity.
     */
    private var scanListener : JunkScanner.ScanListener? = null


    /**
     * Three outcomes. If the config check returns false, the activity finishes at once. While a
     * scan runs, the first press shows the stay/leave dialog and the second press finishes. After
     * the scan, the first press shows the action dialog, whose callback can start cleaning, and
     * the second press finishes.
     */
    fun showPreventBackDialog() {
        val junkSizeString = SizeFormatter.format(totalJunkSize, false)

        // The highlight covers junkSizeString.length characters starting at offset 4. For example,
        // a size string of "12 MB" gives the span 4 to 9. The second prompt uses the same scheme
        // with offset 3.
        val sizeText1 = SpannableString("" + junkSizeString + "")
        DimensionUtils.setHighlightSpan(
                sizeText1,
                4,
                junkSizeString.length + 4
        )
        val exitPromptItem1 = ExitPromptItem(
                Strings.decode(""),
                Strings.decode(""),
                sizeText1,
                Strings.decode(""),
                Strings.decode("")
        )

        val sizeText2 = SpannableString("" + junkSizeString + "")
        DimensionUtils.setHighlightSpan(
                sizeText2,
                3,
                junkSizeString.length + 3
        )
        val exitPromptItem2 = ExitPromptActionItem(
                Strings.decode(""),
                Strings.decode(""),
                sizeText2,
                Strings.decode(""),
                Strings.decode("")
        ) {
            // The callback cleans only while the bottom button is positive, which
            // updateDeleteButton sets only when the selected size is above zero.
            if (bottomButtonLayout.positive) {
                startCleaning()
            }
        }

        if (!ConfigReader.getBoolean(true, Strings.decode(""), Strings.decode(""), Strings.decode(""), Strings.decode(""))) {
            finish()
        } else if (isJunkFound()) {
            if (isDialogShowing()) {
                finish()
            } else {
                setDialogShowing(true)
                val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_prevent_back, null)
                val titleLabel = dialogView.findViewById<TextView>(R.id.a94)
                val subtitleLabel = dialogView.findViewById<TextView>(R.id.i1)
                val stayButton = dialogView.findViewById<Button>(R.id.yc)
                val leaveButton = dialogView.findViewById<Button>(R.id.fu)

                // The stay button shows the item's label and the leave button shows its tag, and
                // the second dialog below keeps the same mapping.
                stayButton.text = exitPromptItem1.label
                leaveButton.text = exitPromptItem1.tag
                titleLabel.text = exitPromptItem1.title
                subtitleLabel.text = exitPromptItem1.subtitle

                dialogView.findViewById<AppCompatImageView>(R.id.hk)
                        .setOnClickListener { DimensionUtils.onPromptCloseClick(this, exitPromptItem1, it) }
                stayButton.setOnClickListener { DimensionUtils.onPromptStayClick(this, exitPromptItem1, it) }
                leaveButton.setOnClickListener { DimensionUtils.onPromptLeaveClick(this, exitPromptItem1, it) }

                val dialog = Dialog(this)
                dialog.setContentView(dialogView)
                showDialog(dialog)
                // The width is the screen width minus 24dp, and the height wraps the content. For
                // example, a 1080px screen at density 3 gives 1080 - 72 = 1008px.
                dialog.window?.setLayout(ScreenUtils.getScreenWidth() - DimensionUtils.dp2px(24), ViewGroup.LayoutParams.WRAP_CONTENT)

                // The item's type is logged so the analytics event records which of the two
                // prompts was shown.
                Analytics.logEvent(Strings.decode(""), Strings.decode(""),
                        exitPromptItem1.type
                )
            }
        } else {
            if (isBackPromptEnabled()) {
                finish()
            } else {
                setBackPromptEnabled(true)
                val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_prevent_back, null)
                val titleLabel = dialogView.findViewById<TextView>(R.id.a94)
                val subtitleLabel = dialogView.findViewById<TextView>(R.id.i1)
                val stayButton = dialogView.findViewById<Button>(R.id.yc)
                val leaveButton = dialogView.findViewById<Button>(R.id.fu)

                titleLabel.text = exitPromptItem2.title
                subtitleLabel.text = exitPromptItem2.subtitle
                stayButton.text = exitPromptItem2.label
                leaveButton.text = exitPromptItem2.tag

                stayButton.setOnClickListener { DimensionUtils.onActionPositiveClick(this, exitPromptItem2, it) }
                dialogView.findViewById<AppCompatImageView>(R.id.hk)
                        .setOnClickListener { DimensionUtils.onActionCloseClick(this, exitPromptItem2, it) }
                leaveButton.setOnClickListener { DimensionUtils.onActionNegativeClick(this, exitPromptItem2, it) }

                val dialog = Dialog(this)
                dialog.setContentView(dialogView)
                showDialog(dialog)
                dialog.window?.setLayout(ScreenUtils.getScreenWidth() - DimensionUtils.dp2px(24), ViewGroup.LayoutParams.WRAP_CONTENT)

                Analytics.logEvent(Strings.decode(""), Strings.decode(""),
                        exitPromptItem2.type
                )
            }
        }
    }

    /**
     * A LongRef holds the total so the forEach lambdas can add to it and the delayed launch can
     * read the final value later. The total sums selectedSize of every category, while the paths
     * and packages come only from rows and groups whose state is 0.
     */
    internal fun startCleaning() {
        val cleanCache = Ref.LongRef()
        val packages = ArrayList<AppStorageInfo>()
        val paths = ArrayList<String>()
        items.forEach { item ->
            if (item is JunkTypeItem) {
                cleanCache.element += item.selectedSize()
                item.items.forEach { appJunkItem ->
                    if (appJunkItem.checkState() == 0) {
                        appJunkItem.storageInfo?.let {
                            packages.add(it)
                        }
                        appJunkItem.junkInfos.forEach {
                            paths.add(it.path)
                        }
                        appJunkItem.groups.forEach { groupItem ->
                            if (groupItem.state == 0) {
                                groupItem.files.forEach {
                                    paths.add(it.info.path)
                                }
                            }
                        }
                    }
                }
            }
        }

        // With nothing selected, this returns before any deletion, prefs write, animation or
        // broadcast.
        if (cleanCache.element <= 0) {
            return
        }

        // Deletion runs on a plain thread so file and cache work stays off the UI thread. Nothing
        // below waits for it, and the animation and done page proceed on their own timers.
        Thread(Runnable {
            deleteJunkFiles(packages, paths)
        }).start()

        // Stores the current app version code under the clean-version key and records the cleaned
        // byte total in MireRiaCache.
        val serial = DeviceInfo.getVersionCode()
        PrefsStore.of(MireRiaCache.prefsName)
                .putInt(MireRiaCache.cleanVersionKey, serial)
        MireRiaCache.instance.saveCleanRecord(cleanCache.element)
        // All rows are collapsed before the animation, so only the four headers remain to slide
        // out.
        systemCacheItem.expanded = false
        uninstallLeftItem.expanded = false
        appCacheItem.expanded = false
        adJunkItem.expanded = false
        adapter.updateDataSet(items, false)

        bottomButtonLayout.visibility = View.GONE

        // Timeline after the click: at 500ms the 1s colour fade, size countdown and row slide
        // start; at 1260ms the done page opens and the activity finishes; at 1500ms the list and
        // button backgrounds would switch colour.
        handler.postDelayed({
            val f = ArgbEvaluator()
            val expandColor = ContextCompat.getColor(this, R.color.main_has_garbage_color_dark)
            val collapseColor = ContextCompat.getColor(this, R.color.main_no_garbage_color_dark)
            ValueAnimator.ofFloat(0f, 1f).run {
                duration = 1000
                addUpdateListener {
                    val color = f.evaluate(it.animatedFraction, expandColor, collapseColor) as Int
                    rootView.setBackgroundColor(color)
                    toolbar.setBackgroundColor(color)
                    // Counts down from totalJunkSize, not the selected amount. For example, 200MB
                    // at fraction 0.25 shows 150MB.
                    sizeView.size = (totalJunkSize * (1 - it.animatedFraction)).toLong()
                }
                start()
            }

            recyclerView.layoutManager?.let {
                var i = 0
                var view: View? = null
                while (true) {
                    // Walks positions from 0 and stops at the first position with no attached
                    // view, so only rows currently laid out are animated.
                    view = it.findViewByPosition(i) ?: break
                    // Later rows slide faster and start later. Row 0 takes 600ms, row 1 takes
                    // 460ms and row 3 takes 180ms, and row 4 would get 40ms but is raised to the
                    // 100ms floor. Each row's start is delayed by 220ms times its index.
                    val cX = (600 - i * 140).toLong().coerceAtLeast(100)
                    view?.let { itemView ->
                        ViewCompat.animate(itemView)
                                .translationX(-itemView.width.toFloat())
                                .setDuration(cX)
                                .setStartDelay(220L * i)
                                .setInterpolator(CubicBezierInterpolator(0.4f, 0f, 0.2f, 1f))
                                .start()
                    }
                    i++
                }
            }

            handler.postDelayed({
                recyclerView.setBackgroundColor(collapseColor)
                bottomButtonLayout.setBackgroundColor(collapseColor)
            }, 1000)

            handler.postDelayed({
                // Skips the done page if the activity is already finishing, for example after the
                // user left during the animation.
                if (!isFinishing) {
                    DonePageLauncher.launch(this, TimedResultPage(cleanCache.element)
                    )
                    finish()
                    Analytics.logEvent(Strings.decode(""), null)
                }
            }, 760)
        }, 500)

        val cleanIntent = Intent(Strings.decode(""))
        // setPackage restricts the broadcast to receivers inside this app.
        cleanIntent.setPackage(packageName)
        sendBroadcast(cleanIntent)
        Analytics.logEvent(Strings.decode(""), null)
    }

    /**
     * Recomputes the selected total across all category rows. The button turns positive only above
     * zero, and its text shows the formatted size.
     */
    private fun updateDeleteButton() {
        var totalSelectedSize = 0L
        items.forEach {
            if (it is JunkTypeItem) {
                totalSelectedSize += it.selectedSize()
            }
        }
        bottomButtonLayout.setPositive(totalSelectedSize > 0)
        bottomButtonLayout.flashButton.text = getString(R.string.junk_clean_main_delete_button, SizeFormatter.format(totalSelectedSize, true)
        )
    }

    /**
     * Rebuilds the row tree from the scanner's four result lists and resets every category's
     * selectionState to 0. Rows are looked up by title before a new one is created, so each
     * package or group name maps to a single row within its category. expandAppCache controls only
     * the ad junk row.
     */
    fun populateItems(expandAppCache : Boolean) {
        systemCacheItem.expanded = false
        appCacheItem.expanded = false
        uninstallLeftItem.expanded = false
        adJunkItem.expanded = expandAppCache
        systemCacheItem.selectionState = 0
        appCacheItem.selectionState = 0
        uninstallLeftItem.selectionState = 0
        adJunkItem.selectionState = 0
        totalJunkSize = 0L
        // ArrayList(...) copies each scanner list, so iteration runs over a snapshot.
        val cacheJunks = ArrayList(JunkScanner.getStorageInfos())
        cacheJunks.forEach {
            val junkSize = it.size
            totalJunkSize += junkSize
            var cacheJunkItem : AppJunkItem? = systemCacheItem.items
                    .firstOrNull { cur -> TextUtils.equals(cur.title, it.packageName) }
            // A new system cache row gets the package's storage info and starts fully checked. An
            // existing row with the same package name is left unchanged.
            if (cacheJunkItem == null) {
                cacheJunkItem = AppJunkItem(
                        this, it.packageName, it.label, true)
                cacheJunkItem!!.storageInfo = it
                cacheJunkItem!!.setAllChecked(true)
                systemCacheItem.addItem(cacheJunkItem!!)
            }
        }
        val junks = ArrayList(JunkScanner.getJunkInfos())
        junks.forEach {
            totalJunkSize += it.size
            var appJunkItem : AppJunkItem? = null
            // Unlike the other lookups, filter plus forEach keeps the last row whose title matches
            // the subtitle.
            systemCacheItem.items
                    .filter { cur -> TextUtils.equals(cur.title, it.subtitle) }
                    .forEach { temp -> appJunkItem = temp }
            if (appJunkItem == null) {
                appJunkItem = AppJunkItem(
                        this, it.subtitle, it.label, true)
                systemCacheItem.addItem(appJunkItem!!)
            }
            appJunkItem!!.junkInfos.add(it)
            // Every junk entry added re-checks the whole row.
            appJunkItem!!.setAllChecked(true)
        }

        val cacheJunkInfos = JunkScanner.getCacheJunkInfos()
        cacheJunkInfos.forEach {
            // Size is added to the total before the size check, so zero-size entries count (adding
            // nothing) but never become rows.
            totalJunkSize += it.size
            if (it.size > 0) {
                // Entries whose subtitle names an installed package go under app junk. All others
                // are treated as uninstall leftovers.
                if (installedPackages.contains(it.subtitle)) {
                    var appJunkItem : AppJunkItem? = appCacheItem.items
                            .firstOrNull { cur -> TextUtils.equals(cur.title, it.subtitle) }
                    if (appJunkItem == null) {
                        appJunkItem = AppJunkItem(
                                this, it.subtitle, it.label, false)
                        appCacheItem.addItem(appJunkItem!!)
                    }

                    // Inside an app row, files are grouped by groupName. A new group starts with
                    // state 0, the value startCleaning requires before its files are queued.
                    var groupItem : GroupItem? = null
                    appJunkItem!!.groups.forEach { cur ->
                        if (TextUtils.equals(cur.title, it.groupName)) {
                            groupItem = cur
                        }
                    }
                    if (groupItem == null) {
                        groupItem = GroupItem(this, it.groupName)
                        groupItem!!.state = 0
                        appJunkItem!!.addGroup(groupItem!!)
                    }
                    groupItem!!.addFile(FileItem(this, it))
                } else {
                    // An empty label is replaced on the info object itself with the default
                    // leftover label, before it becomes the row's title text.
                    if (it.label.isEmpty()) {
                        it.label = getString(
                                R.string.junk_clean_uninstall_left_default_label)
                    }
                    var appJunkItem : AppJunkItem? = uninstallLeftItem.items
                            .firstOrNull { cur -> TextUtils.equals(cur.title, it.subtitle) }
                    if (appJunkItem == null) {
                        appJunkItem = AppJunkItem(
                                this, it.subtitle, it.label, false)
                        uninstallLeftItem.addItem(appJunkItem!!)
                    }

                    var groupItem : GroupItem? = null
                    appJunkItem!!.groups.forEach { curGroup ->
                        if (TextUtils.equals(curGroup.title, it.groupName)) {
                            groupItem = curGroup
                        }
                    }
                    if (groupItem == null) {
                        groupItem = GroupItem(this, it.groupName)
                        groupItem!!.state = 0
                        appJunkItem!!.addGroup(groupItem!!)
                    }
                    groupItem!!.addFile(FileItem(this, it))
                }
            }
        }

        val residualJunks = ArrayList(JunkScanner.getResidualJunkInfos())
        residualJunks.forEach {
            totalJunkSize += it.size
            // Ad junk rows are matched by subtitle against groupName, so each group name yields
            // one row holding one group of the same name.
            var appJunkItem : AppJunkItem? = adJunkItem.items
                    .firstOrNull { cur -> TextUtils.equals(cur.subtitle, it.groupName) }
            if (appJunkItem == null) {
                appJunkItem = AppJunkItem(
                        this, "", it.groupName, false)
                adJunkItem.addItem(appJunkItem!!)
            }

            var groupItem : GroupItem? = null
            appJunkItem!!.groups.forEach { cur ->
                if (TextUtils.equals(cur.title, it.groupName)) {
                    groupItem = cur
                }
            }
            if (groupItem == null) {
                groupItem = GroupItem(this, it.groupName)
                groupItem!!.state = 0
                appJunkItem!!.addGroup(groupItem!!)
            }
            groupItem!!.addFile(FileItem(this, it))
        }
        // Each category's update() runs after all children are added, and only then does the
        // adapter refresh and the button and size view pick up the new totals.
        systemCacheItem.update()
        appCacheItem.update()
        uninstallLeftItem.update()
        adJunkItem.update()
        adapter.updateDataSet(items, false)
        updateDeleteButton()
        sizeView.size = totalJunkSize
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_junk_clean)
        rootView = findViewById(R.id.root_view)
        StatusBarHelper.of(this).run {
            transparentStatusBar()
            commit()
        }

        // The status bar is made transparent, so the root view is padded by its height to keep
        // content below it.
        rootView.setPadding(0, StatusBarHelper.statusBarHeight, 0, 0)

        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        actionBar?.setDisplayHomeAsUpEnabled(true)

        appBarLayout = findViewById(R.id.app_bar_layout)
        scanPoleView = findViewById(R.id.scan_bg_view)
        scanTipContainer = findViewById(R.id.scan_tip_container)
        loadingTitleLabel = findViewById(R.id.loading_title_label)
        sizeView = findViewById(R.id.format_size_view)
        recyclerView = findViewById(R.id.recycler_view)
        bottomButtonLayout = findViewById(R.id.bottom_button_layout)

        // The installed package list is read once here. populateItems later checks cache junk
        // against it.
        val packages = packageManager.getInstalledPackages(PackageManager.GET_META_DATA).run {
            this
        }
        packages.forEach { packageInfo ->
            installedPackages.add(packageInfo.packageName)
        }
        systemCacheItem = JunkTypeItem(this, getString(R.string.junk_clean_main_type_system_cache), R.drawable.svg_junk_clean_system_junk).apply {
            listener = this@MireRiaDetailActivity
        }
        appCacheItem = JunkTypeItem(this, getString(R.string.junk_clean_main_type_app_junk), R.drawable.svg_junk_clean_app_junk).apply {
            listener = this@MireRiaDetailActivity
        }
        uninstallLeftItem = JunkTypeItem(this, getString(R.string.junk_clean_main_type_uninstall_left_junk), R.drawable.svg_junk_clean_uninstall_junk).apply {
            listener = this@MireRiaDetailActivity
        }
        adJunkItem = JunkTypeItem(this, getString(R.string.junk_clean_main_type_ad_junk), R.drawable.svg_junk_clean_ad_junk).apply {
            listener = this@MireRiaDetailActivity
        }

        // Pending scanner tasks mean a scan is in progress, which selects the scanning layout
        // below. Otherwise the last results are shown at once.
        hasJunk = JunkScanner.pendingTasks.get() > 0

        if (hasJunk) {
            systemCacheItem.expanded = false
            appCacheItem.expanded = false
            uninstallLeftItem.expanded = false
            adJunkItem.expanded = false

            // selectionState is 1 while scanning. refreshCategories moves each row to 2 as its
            // sub-scan finishes, and populateItems resets all rows to 0.
            systemCacheItem.selectionState = 1
            appCacheItem.selectionState = 1
            uninstallLeftItem.selectionState = 1
            adJunkItem.selectionState = 1

            systemCacheItem.showBottomLine = true
            appCacheItem.showBottomLine = true
            uninstallLeftItem.showBottomLine = true
            // The last row omits its bottom divider in both modes.
            adJunkItem.showBottomLine = false

            scanPoleView.visibility = View.VISIBLE
            scanTipContainer.visibility = View.VISIBLE

            toolbar.setBackgroundColor(Color.TRANSPARENT)

            scanPoleView.run {
                // The pole animation runs in finishing mode until onScanComplete switches it off
                // and installs a MireRiaScanListener to handle the end.
                setFinishing(true)
                animator.start()
            }

            // During a scan the button is disabled and restyled with greyed scan text.
            bottomButtonLayout.setPositive(false)
            bottomButtonLayout.flashButton.run {
                setText(R.string.junk_clean_scan_button_title)
                setTextColor(ContextCompat.getColor(this@MireRiaDetailActivity, R.color.black_30_transparent))
                setBackgroundResource(R.drawable.junk_clean_scan_button)
            }
            bottomButtonLayout.elevation = 0f

            Analytics.logEvent(Strings.decode(""), null)
        } else {
            systemCacheItem.expanded = false
            appCacheItem.expanded = false
            uninstallLeftItem.expanded = false
            adJunkItem.expanded = true

            systemCacheItem.selectionState = 0
            appCacheItem.selectionState = 0
            uninstallLeftItem.selectionState = 0
            adJunkItem.selectionState = 0

            systemCacheItem.showBottomLine = true
            appCacheItem.showBottomLine = true
            uninstallLeftItem.showBottomLine = true
            adJunkItem.showBottomLine = false

            scanTipContainer.visibility = View.GONE
            scanPoleView.visibility = View.GONE

            toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.main_has_garbage_color_dark))

            bottomButtonLayout.setPositive(true)
            // In result mode the button starts flashing 800ms after creation, and the app bar is
            // shrunk to its end height.
            handler.postDelayed({ bottomButtonLayout.flashButton.startFlash() }, 800)
            bottomButtonLayout.setBackgroundColor(Color.WHITE)
            appBarLayout.layoutParams.height = resources.getDimensionPixelSize(R.dimen.junk_clean_app_bar_height_end)
            appBarLayout.requestLayout()
        }

        items.add(systemCacheItem)
        items.add(appCacheItem)
        items.add(uninstallLeftItem)
        items.add(adJunkItem)

        adapter = FlexibleAdapter(items, null)
        recyclerView.adapter = adapter
        // With no item animator, each updateDataSet call redraws rows without change animations.
        recyclerView.itemAnimator = null
        recyclerView.layoutManager = SmoothScrollLinearLayoutManager(this)

        // Result mode fills the rows now, with the ad junk row expanded. Scanning mode starts the
        // scan directly if the permission is held. Otherwise, on API 23 and above, AgreementGate
        // decides whether to request the permission or scan anyway.
        if (!hasJunk) {
            populateItems(true)
        } else {
            if (ContextCompat.checkSelfPermission(this, Strings.decode("")) == PackageManager.PERMISSION_GRANTED) {
                registerScanListener()
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                AgreementGate.checkPromptInterval { show ->
                    if (show) {
                        requestPermissions(arrayOf(Strings.decode("")), 0)
                    } else {
                        registerScanListener()
                    }
                }
            }
        }

        // A clean click goes through the same gate: a missing permission on API 23+ may trigger a
        // request instead of cleaning.
        bottomButtonLayout.flashButton.setOnClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && ContextCompat.checkSelfPermission(this, Strings.decode("")) != PackageManager.PERMISSION_GRANTED) {
                AgreementGate.checkPromptInterval { show ->
                    if (show) {
                        requestPermissions(arrayOf(Strings.decode("")), 0)
                    } else {
                        startCleaning()
                    }
                }
            } else {
                startCleaning()
            }
        }

        adapter.updateDataSet(items, false)

        // Returning hasJunk makes this view consume touches while a scan is running and pass them
        // on once onScanComplete clears the flag.
        findViewById<View>(R.id.touch_view).setOnTouchListener { _, _ -> hasJunk }
        val extras = DimensionUtils.getSource(intent)
        Analytics.logEvent(Strings.decode(""), Strings.decode(""), extras)
    }

    /**
     * The listener object is created only once, but each call adds it to JunkScanner and calls
     * startScan.
     */
    private fun registerScanListener() {
        if (scanListener == null) {
            scanListener = object : JunkScanner.ScanListener {
                override fun onProgress(totalSize: Long) {
                    sizeView.size = totalSize
                }

                override fun onScanComplete(totalSize: Long) {
                    sizeView.size = totalSize
                    // Clearing hasJunk switches the back prompt to its post-scan branch and stops
                    // the touch blocker.
                    hasJunk = false
                    MireRiaScanListener(this@MireRiaDetailActivity).run {
                        scanPoleView.setFinishListener(this)
                        scanPoleView.setFinishing(false)
                    }
                }

                override fun onTaskDone(taskType: Int) {
                    // Every finished scanner task refreshes the category states.
                    refreshCategories()
                }
            }
        }
        scanListener?.let {
            JunkScanner.addListener(it)
        }
        JunkScanner.startScan()
    }

    fun refreshCategories() {
        if (JunkScanner.isStorageFinished()) {
            systemCacheItem.selectionState = 2
        }
        // App junk and uninstall leftovers are both built from cache junk, so they switch to state
        // 2 together once the junk and cache sub-scans have both finished.
        if (JunkScanner.isJunkFinished() && JunkScanner.isCacheFinished()) {
            uninstallLeftItem.selectionState = 2
            appCacheItem.selectionState = 2
        }

        if (JunkScanner.isResidualFinished()) {
            adJunkItem.selectionState = 2
        }
        adapter.updateDataSet(items, false)
    }

    /**
     * Called back by the category rows, whose listener is this activity, after selection changes.
     * It refreshes the button total and redraws the whole list.
     */
    override fun onComplete() {
        updateDeleteButton()
        adapter.notifyDataSetChanged()
    }

    fun isJunkFound(): Boolean {
        return hasJunk
    }

    fun isDialogShowing(): Boolean {
        return dialogShowing
    }

    fun setDialogShowing(showing: Boolean) {
        dialogShowing = showing
    }

    fun isBackPromptEnabled(): Boolean {
        return backPromptEnabled
    }

    fun setBackPromptEnabled(enabled: Boolean) {
        backPromptEnabled = enabled
    }

    override fun onBackPressed() =
            showPreventBackDialog()

    override fun onDestroy() {
        super.onDestroy()

        // Rows that hold releasable resources are released from the adapter's current items,
        // before the scanner listener is detached.
        adapter.currentItems.forEach {
            if (it is Releasable) {
                it.release()
            }
        }

        scanListener?.let {
            JunkScanner.removeListener(it)
            scanListener = null
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Up navigation goes through the same back prompt, and the call still falls through to
            // super for its return value.
            android.R.id.home -> {
                showPreventBackDialog()
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The branch is chosen by permission name alone. A match on the first name re-registers
        // the scan and returns at once, while a match on the second starts cleaning.
        permissions.forEach {
            if (Strings.decode("") == it) {
                registerScanListener()
                return
            }

            if (Strings.decode("") == it) {
                startCleaning()
            }
        }
    }
}
