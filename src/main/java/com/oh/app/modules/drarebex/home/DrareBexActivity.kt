/*
 * Runs a cleaner screen for one of three app modes (1, 2 or any other value), taken from an intent
 * extra, then scans that app's junk and deletes the categories the user selected. Each AppJunkTask
 * result goes through onJunkFound into either the summary group's CategoryItem list or one of the
 * media groups in items, and totalSize grows alongside. The FlexibleAdapter renders items, so
 * every change to items or a group is followed by updateDataSet. Deleting records sizes in
 * PrefsStore, slides the summary row away, opens the done page after a delay and removes files on
 * a background thread. onResume drops entries queued in JunkInfoCache from the groups.
 */
package com.oh.app.modules.drarebex.home

import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import lib.common.ui.statusbar.StatusBarHelper
import app.core.framework.analytics.Analytics
import f.n.h.b.a.BaseActivity
import lib.text.codec.Strings as StringFog
import app.ui.span.AgreementGate
import app.mireria.scan.RecursiveFileDeleter
import app.drarebex.detail.DrareBexLauncher
import app.drarebex.external.CategoryItem
import app.drarebex.external.CommonItem
import app.drarebex.external.ExternalItemAdapter
import app.drarebex.external.ListenerForwarder
import app.drarebex.external.SummaryItem
import app.drarebex.detail.model.JunkInfoCache
import app.drarebex.detail.model.OnChangeListener
import app.drarebex.detail.model.Releasable
import app.core.main.anim.CubicBezierInterpolator
import lib.app.core.util.FileSizeFormatter
import app.core.main.ui.ItemAnimator
import app.core.storage.prefs.PrefsStore
import f.j.b.j.a.DimensionUtils
import com.oh.app.R
import com.oh.app.modules.donepage.DonePageUtils
import com.oh.app.view.BottomButtonLayout
import com.oh.clean.api.AppJunkTask
import com.oh.clean.data.AppJunkInfo
import com.oh.device.utils.MimeUtils
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import java.io.File
import java.util.Locale

class DrareBexActivity : BaseActivity() {

    /**
     * Backed by items, so the list only shows a change to items or to a group's contents after
     * updateDataSet(items, false) runs.
     */
    lateinit var adapter: FlexibleAdapter<AbstractFlexibleItem<*>>
    /**
     * The summary group is added first, which keeps it at adapter position 0;
     * hideSafeCleanGroupAnimated looks for its view at that position.
     */
    val items: ArrayList<AbstractFlexibleItem<*>> = ArrayList()
    /**
     * Holds one CategoryItem per category of category-type junk; its selectedSize drives the
     * delete button, and deleteSelectedJunk reads paths only from its items.
     */
    lateinit var safeCleanGroup: SummaryItem

    lateinit var bottomButtonLayout: BottomButtonLayout
    /**
     * Mode 2 creates none of the five media groups, so their fields stay null and every ?. call on
     * them does nothing.
     */
    var cleanMode: Int = 0
    lateinit var toolbar: Toolbar
    lateinit var recyclerView: RecyclerView

    var videoGroup: ExternalItemAdapter? = null
    var imageGroup: CommonItem? = null
    var audioGroup: CommonItem? = null
    var saveFileGroup: CommonItem? = null
    var emojiGroup: CommonItem? = null

    /**
     * Running byte total added to by onJunkFound and rebuilt from the groups by
     * recalculateTotalSize after deletion or in onResume.
     */
    var totalSize: Long = 0

    lateinit var sizeLabel: TextView
    lateinit var sizeUnitLabel: TextView

    /**
     * Built with a main-looper Handler; onDestroy cancels it.
     */
    val junkTask = AppJunkTask(Handler(Looper.getMainLooper()))
    /**
     * True from startScan until onScanFinished; the touch_view listener returns it, so touches are
     * consumed during that span.
     */
    var isCleaning: Boolean = false
    /**
     * Set per mode in onCreate, used as a prefix for analytics event names and passed to each
     * group.
     */
    var pageSource = ""
    /**
     * The no-argument Handler binds to the thread that constructs the activity; it runs the
     * delayed hide and done-page steps after deletion.
     */
    val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_special_clean_home)

        // Falls back to mode 1 when the intent is null or lacks the extra.
        cleanMode = intent?.getIntExtra(modeExtraKey, 1) ?: 1

        StatusBarHelper.forActivity(this).apply {
            makeTransparent()
            setColor(ContextCompat.getColor(this@DrareBexActivity, R.color.primary_green))
            commit()
        }

        // The status bar is made transparent above, so the root is padded by its height to keep
        // content from drawing underneath it.
        findViewById<View>(com.oh.ad.sub.app.R.id.root_view).setPadding(0, StatusBarHelper.statusBarHeight, 0, 0)

        toolbar = findViewById(com.oh.app.smartnews.R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val logoImageView: AppCompatImageView = findViewById(R.id.logo_image_view)

        val tipLabel: TextView = findViewById(R.id.tip_label)

        // The toolbar title set here is later reused as each group's title argument and as the
        // done page title, so it must be set before the groups are built.
        when (cleanMode) {
            1 -> {
                pageSource = StringFog.decrypt("")
                toolbar.title = getString(R.string.special_clean_main_toolbar_title_qq)
                tipLabel.text = getString(R.string.special_clean_main_clean_tip_qq)
                logoImageView.setImageResource(R.drawable.svg_special_clean_qq_logo)
            }
            2 -> {
                pageSource = StringFog.decrypt("")
                toolbar.title = getString(R.string.special_clean_main_toolbar_title_short_video)
                tipLabel.text = getString(R.string.special_clean_main_clean_tip_short_video)
                logoImageView.setImageResource(R.drawable.svg_special_clean_short_video)
            }
            else -> {
                pageSource = StringFog.decrypt("")
                toolbar.title = getString(R.string.wx_clean_main_toolbar_title)
                tipLabel.text = getString(R.string.wx_clean_main_clean_tip)
                logoImageView.setImageResource(R.drawable.svg_special_clean_wx_logo)

                // Only in the default mode: when the source extra matches, one of two analytics
                // events is sent with the device brand and the original content, depending on the
                // location extra; any other location sends nothing.
                intent.getStringExtra(StringFog.decrypt("")).orEmpty().let { fromContent ->
                    if (fromContent == StringFog.decrypt("")) {
                        val originalContent = intent.getStringExtra(StringFog.decrypt("")) ?: StringFog.decrypt("")
                        val pageLocation = intent.getStringExtra(StringFog.decrypt("")).orEmpty()
                        when (pageLocation) {
                            StringFog.decrypt("") -> {
                                Analytics.track(StringFog.decrypt(""), StringFog.decrypt(""), StringFog.decrypt(""), StringFog.decrypt(""), Build.BRAND, StringFog.decrypt(""), originalContent)
                            }
                            StringFog.decrypt("") -> {
                                Analytics.track(StringFog.decrypt(""), StringFog.decrypt(""), StringFog.decrypt(""), StringFog.decrypt(""), Build.BRAND, StringFog.decrypt(""), originalContent)
                            }
                        }
                    }
                }
            }
        }

        sizeLabel = findViewById(R.id.size_label)
        sizeUnitLabel = findViewById(R.id.size_unit_label)

        adapter = FlexibleAdapter<AbstractFlexibleItem<*>>(items, null)

        // The summary subtitle follows the same mode split as the toolbar title.
        safeCleanGroup = SummaryItem(this, getString(when (cleanMode) {
            1 -> R.string.qq_clean_safe_clean_subtitle
            2 -> R.string.short_video_clean_safe_clean_subtitle
            else -> R.string.wx_clean_safe_clean_subtitle
        }))
        // A selection or content change inside the summary refreshes the list and the button, so
        // the label always shows the current selected size.
        safeCleanGroup.listener = object : OnChangeListener {
            override fun onChanged() {
                adapter.updateDataSet(items, false)
                updateDeleteButton()
            }
        }
        items.add(safeCleanGroup)

        // Mode 2 shows only the summary group; other modes add five media groups in a fixed order,
        // each given the type number passed here.
        if (cleanMode != 2) {
            videoGroup = ExternalItemAdapter(this, 1, getString(R.string.wx_clean_video_title), toolbar.title.toString(), pageSource)
            items.add(videoGroup!!)

            imageGroup = CommonItem(this, 3, getString(R.string.wx_clean_image_title), toolbar.title.toString(), pageSource)
            items.add(imageGroup!!)

            audioGroup = CommonItem(this, 2, getString(R.string.wx_clean_audio_title), toolbar.title.toString(), pageSource)
            items.add(audioGroup!!)

            saveFileGroup = CommonItem(this, 4, getString(R.string.wx_clean_save_file_title), toolbar.title.toString(), pageSource)
            items.add(saveFileGroup!!)

            emojiGroup = CommonItem(this, 5, getString(R.string.wx_clean_emoji_title), toolbar.title.toString(), pageSource)
            emojiGroup!!.checkboxHidden = true
            items.add(emojiGroup!!)
        }
        adapter.updateDataSet(items, false)

        recyclerView = findViewById(R.id.recycler_view)
        recyclerView.layoutManager = SmoothScrollLinearLayoutManager(this)
        recyclerView.adapter = adapter
        recyclerView.itemAnimator = ItemAnimator()

        bottomButtonLayout = findViewById(R.id.bottom_button_layout)
        // Before Android M, or when the permission is already held, deletion runs at once.
        // Otherwise AgreementGate decides: true requests the permission with code 0, which
        // onRequestPermissionsResult handles; false goes straight to onDeletePermissionGranted.
        bottomButtonLayout.flashButton.setOnClickListener {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(this, StringFog.decrypt("")) == PackageManager.PERMISSION_GRANTED) {
                deleteSelectedJunk()
            } else {
                AgreementGate.checkPromptInterval { passed ->
                    if (passed) {
                        requestPermissions(
                            arrayOf(StringFog.decrypt("")),
                            0
                        )
                    } else {
                        onDeletePermissionGranted()
                    }
                }
            }
        }

        findViewById<View>(R.id.touch_view).setOnTouchListener { _, _ ->
            // Block touches while scanning
            isCleaning
        }

        // Sets the button state before any junk has been found.
        updateDeleteButton()

        // The same permission gate as the delete button, ending in startScan instead of deletion.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(this, StringFog.decrypt("")) == PackageManager.PERMISSION_GRANTED) {
            startScan()
        } else {
            AgreementGate.checkPromptInterval { passed ->
                if (passed) {
                    requestPermissions(
                        arrayOf(StringFog.decrypt("")),
                        0
                    )
                } else {
                    onScanPermissionGranted()
                }
            }
        }

        Analytics.track(pageSource + StringFog.decrypt(""), null)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the scan before releasing adapter items that implement Releasable.
        junkTask.cancel()

        for (item in adapter.currentItems) {
            if (item is Releasable) {
                item.release()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Copies the shared list and then clears it, so each queued entry is applied once. For
        // every entry, each ExternalItemAdapter or CommonItem holding it drops it and subtracts
        // its size only if the removal succeeded; for example, a 5 MB entry taken from a 20 MB
        // image group leaves 15 MB. CategoryItems in the summary are not touched.
        val junkItems = ArrayList(JunkInfoCache.scannedJunkItems)
        if (!junkItems.isEmpty()) {
            JunkInfoCache.scannedJunkItems.clear()
            for (junkInfo in junkItems) {
                for (item in adapter.currentItems) {
                    if (item is ExternalItemAdapter) {
                        if (item.junkItems.remove(junkInfo)) {
                            item.totalSize -= junkInfo.size
                        }
                    } else if (item is CommonItem) {
                        if (item.junkInfos.remove(junkInfo)) {
                            item.totalSize -= junkInfo.size
                        }
                    }
                }
            }
            adapter.updateDataSet(items, false)
            recalculateTotalSize()
            updateTotalSizeText()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Both requests use code 0, so the permission name tells the two flows apart; the first name
     * that matches the scan permission starts the scan and ends the loop.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        for (permission in permissions) {
            if (permission == StringFog.decrypt("")) {
                startScan()
                break
            } else if (permission == StringFog.decrypt("")) {
                deleteSelectedJunk()
            }
        }
    }

    /**
     * Marks the screen busy, builds a listener that files each result into a group, then starts
     * AppJunkTask in the mode matching cleanMode.
     */
    fun startScan() {
        val startTime = System.currentTimeMillis()
        isCleaning = true
        val scanListener = object : AppJunkTask.ScanListener {
            override fun onScanFinished() {
                StringFog.decrypt("")
                StringFog.decrypt("") + FileSizeFormatter.format(totalSize, true)

                val scannedSizeKey = when (cleanMode) {
                    1 -> DrareBexLauncher.qqScannedSizeKey
                    2 -> DrareBexLauncher.shortVideoScannedSizeKey
                    else -> DrareBexLauncher.wxScannedSizeKey
                }

                // Stores the summary group's total under the per-mode scanned key, not totalSize.
                PrefsStore.manager.open(DrareBexLauncher.prefsName)
                    .putLong(scannedSizeKey, safeCleanGroup.totalSize)

                updateTotalSizeText()
                // Orders the summary's categories using SummaryItem.compareBySize.
                DimensionUtils.sortBy(safeCleanGroup.items, SummaryItem::compareBySize)
                safeCleanGroup.isScanning = false
                // The video group has no scanning flag here; setEditMode(false) is called on it
                // instead.
                videoGroup?.setEditMode(false)
                audioGroup?.isScanning = false
                imageGroup?.isScanning = false
                saveFileGroup?.isScanning = false
                emojiGroup?.isScanning = false

                adapter.updateDataSet(items, false)

                updateDeleteButton()

                // Touches are allowed again only after the list and button are refreshed.
                isCleaning = false

                val scanStop = System.currentTimeMillis()
                // Duration buckets: under 1 s, 10 s, 20 s, 100 s, then anything longer; for
                // example, a 12,500 ms scan lands in the third bucket.
                val paramName = when {
                    scanStop - startTime < 1000 -> StringFog.decrypt("")
                    scanStop - startTime < 10000 -> StringFog.decrypt("")
                    scanStop - startTime < 20000 -> StringFog.decrypt("")
                    scanStop - startTime < 100000 -> StringFog.decrypt("")
                    else -> StringFog.decrypt("")
                }
                Analytics.track(pageSource + StringFog.decrypt(""), StringFog.decrypt(""), paramName)
            }

            override fun onJunkFound(junkInfo: AppJunkInfo) {
                // Entries of zero or negative size are skipped, so they never create a group or
                // add to totalSize.
                if (junkInfo.size <= 0) {
                    return
                }
                StringFog.decrypt("")
                StringFog.decrypt("") + junkInfo.path

                // Category entries go to the summary. The CategoryItem is matched by title, with
                // the last match winning; when none matches, a selected one is created, and its
                // ListenerForwarder passes its changes up to safeCleanGroup's listener.
                if (junkInfo.isCategory) {
                    var junkGroup: CategoryItem? = null
                    for (item in safeCleanGroup.items) {
                        if (TextUtils.equals(item.title, junkInfo.category)) {
                            junkGroup = item
                        }
                    }
                    if (junkGroup == null) {
                        junkGroup = CategoryItem(this@DrareBexActivity, junkInfo.category)
                        junkGroup.isSelected = true
                        safeCleanGroup.items.add(junkGroup)
                        junkGroup.setListener(ListenerForwarder(safeCleanGroup))
                    }

                    // An entry whose path is already in the category is not added again and its
                    // size is not added to the category's size.
                    var exists = false
                    for (info in junkGroup.junkInfos) {
                        if (TextUtils.equals(info.path, junkInfo.path)) {
                            exists = true
                            break
                        }
                    }
                    if (!exists) {
                        junkGroup.junkInfos.add(junkInfo)
                        junkGroup.size += junkInfo.size
                    }

                    totalSize += junkInfo.size
                    updateTotalSizeText()
                    return
                } else {
                    // Other entries are routed by category to a media group or an external group;
                    // an unknown category returns early, so it is not counted in totalSize.
                    when (junkInfo.category) {
                        StringFog.decrypt(""), StringFog.decrypt(""), StringFog.decrypt("") -> {
                            videoGroup?.addItem(junkInfo)
                        }
                        StringFog.decrypt(""), StringFog.decrypt(""), StringFog.decrypt("") -> {
                            imageGroup?.addJunkInfo(junkInfo)
                        }
                        StringFog.decrypt(""), StringFog.decrypt(""), StringFog.decrypt("") -> {
                            addToSaveFileGroup(junkInfo)
                        }
                        StringFog.decrypt(""), StringFog.decrypt(""), StringFog.decrypt("") -> {
                            emojiGroup?.addJunkInfo(junkInfo)
                        }
                        StringFog.decrypt(""), StringFog.decrypt(""), StringFog.decrypt("") -> {
                            addToExternalGroup(junkInfo)
                        }
                        StringFog.decrypt("") -> {
                            audioGroup?.addJunkInfo(junkInfo)
                        }
                        else -> {
                            return
                        }
                    }

                }

                totalSize += junkInfo.size
                updateTotalSizeText()
            }
        }

        when (cleanMode) {
            1 -> {
                junkTask.scan(AppJunkTask.MODE_QQ, scanListener)
            }
            2 -> {
                junkTask.scan(AppJunkTask.MODE_SHORT_VIDEO, scanListener)
            }
            else -> {
                junkTask.scan(AppJunkTask.MODE_WECHAT, scanListener)
            }
        }
    }

    // Routes a file into a group by its extension
    fun addToSaveFileGroup(junkInfo: AppJunkInfo) {
        // When the split gives a single piece, the entry goes to saveFileGroup. Otherwise the last
        // piece is lowercased with Locale.ENGLISH, which avoids locale-specific case rules, and
        // matched against the MimeUtils type sets in order: video, image, audio.
        val pathItems = junkInfo.path.split(StringFog.decrypt(""))
        if (pathItems.size <= 1) {
            saveFileGroup?.addJunkInfo(junkInfo)
            return
        }
        val extension = pathItems[pathItems.size - 1].toLowerCase(Locale.ENGLISH)
        when {
            MimeUtils.videoTypes.contains(extension) -> {
                videoGroup?.addItem(junkInfo)
            }
            MimeUtils.imageTypes.contains(extension) -> {
                imageGroup?.addJunkInfo(junkInfo)
            }
            MimeUtils.audioTypes.contains(extension) -> {
                audioGroup?.addJunkInfo(junkInfo)
            }
            else -> {
                saveFileGroup?.addJunkInfo(junkInfo)
            }
        }
    }

    /**
     * Finds an existing ExternalItemAdapter with the entry's title, the last match winning;
     * otherwise it creates one of type 7 or 6 depending on the entry's extra and inserts it into
     * items.
     */
    private fun addToExternalGroup(junkInfo: AppJunkInfo) {
        var externalJunkGroup: ExternalItemAdapter? = null
        for (item in items) {
            if (item is ExternalItemAdapter && junkInfo.title == item.title) {
                externalJunkGroup = item
            }
        }
        if (externalJunkGroup == null) {
            val type = if (junkInfo.extra == StringFog.decrypt("")) 7 else 6

            externalJunkGroup = ExternalItemAdapter(
                this, type,
                junkInfo.title,
                toolbar.title.toString(),
                pageSource
            )
            externalJunkGroup.setEditMode(false)
            // index ends as the last ExternalItemAdapter whose title sorts before the new title,
            // and inserting there puts the new group ahead of it. For example, with external
            // titles "B" at 1 and "D" at 6, a new "C" is placed at index 1. With no such title,
            // the group is appended.
            var index = -1
            for (i in items.indices) {
                val item = items[i]
                if (item is ExternalItemAdapter) {
                    if (junkInfo.title.compareTo(item.title) > 0) {
                        index = i
                    }
                }
            }
            if (index != -1) {
                items.add(index, externalJunkGroup)
            } else {
                items.add(externalJunkGroup)
            }
        }
        externalJunkGroup.addItem(junkInfo)
    }

    /**
     * The button turns positive only when the summary has a selected size above zero.
     */
    fun updateDeleteButton() {
        val selectSize = safeCleanGroup.selectedSize
        bottomButtonLayout.setPositive(selectSize > 0)

        bottomButtonLayout.flashButton.text = getString(R.string.wx_clean_delete_junk_action,
            FileSizeFormatter.format(safeCleanGroup.selectedSize, true))
    }

    /**
     * Only selected CategoryItems in the summary are deleted; their size fields are summed and
     * every path is collected.
     */
    fun deleteSelectedJunk() {
        var totalCleanedSize = 0L
        val paths = ArrayList<String>()

        for (item in safeCleanGroup.items) {
            if (item.isSelected) {
                totalCleanedSize += item.size
                for (junkInfo in item.junkInfos) {
                    paths.add(junkInfo.path)
                }
            }
        }

        // With nothing selected, or only zero-sized items, nothing is stored, deleted or shown;
        // the analytics event below still fires.
        if (totalCleanedSize > 0) {
            val cleanedSizeKey: String = when (cleanMode) {
                1 -> DrareBexLauncher.qqCleanedSizeKey
                2 -> DrareBexLauncher.shortVideoCleanedSizeKey
                else -> DrareBexLauncher.wxCleanedSizeKey
            }

            // Stores this run's size under the per-mode cleaned key and adds it to the cumulative
            // total.
            PrefsStore.manager.open(DrareBexLauncher.prefsName).apply {
                putLong(cleanedSizeKey, totalCleanedSize)
                // 保存累计清理的垃圾清理总量
                val totalCleanedJunkCountsKey = DrareBexLauncher.totalCleanedSizeKey
                // A missing total counts as 0; for example, a stored 300 MB plus 50 MB cleaned now
                // stores 350 MB.
                val preCleanedJunkCounts = getLong(totalCleanedJunkCountsKey, 0L)
                putLong(totalCleanedJunkCountsKey, preCleanedJunkCounts + totalCleanedSize)
            }


            // The summary is collapsed before the refresh so its rows are not shown while it
            // slides out.
            safeCleanGroup.isExpanded = false
            adapter.updateDataSet(items, false)

            recalculateTotalSize()
            updateTotalSizeText()

            updateDeleteButton()

            val pageNameConstant = when (cleanMode) {
                1 -> StringFog.decrypt("")
                2 -> StringFog.decrypt("")
                else -> StringFog.decrypt("")
            }



            // At 300 ms the summary starts a 200 ms slide-out and is removed when it ends; at 500
            // ms the done page opens and this activity finishes.
            handler.postDelayed({
                hideSafeCleanGroupAnimated()
            }, 300)

            handler.postDelayed({
                showDonePage(totalCleanedSize, pageNameConstant)
            }, 500)


            // Files are deleted on a plain background thread that nothing waits for, so the done
            // page can open before deletion ends.
            Thread {
                deleteFiles(paths)
            }.start()
        }

        // Bucket limits are 100, 500, 1000 and 5000 times 1,048,576 bytes; for example, 300 ×
        // 1,048,576 = 314,572,800 bytes falls in the second bucket.
        val sizeRange = when {
            totalCleanedSize <= 104857600L -> StringFog.decrypt("")
            totalCleanedSize <= 524288000L -> StringFog.decrypt("")
            totalCleanedSize <= 1048576000L -> StringFog.decrypt("")
            totalCleanedSize <= 5242880000L -> StringFog.decrypt("")
            else -> StringFog.decrypt("")
        }
        Analytics.track(pageSource + StringFog.decrypt(""), StringFog.decrypt(""), sizeRange)
    }

    fun updateTotalSizeText() {
        // The formatted size is split on a space into number and unit, for example "12.5" and
        // "MB"; any other number of parts leaves both labels unchanged.
        val split = FileSizeFormatter.format(totalSize, true).split(" ")
        if (split.size == 2) {
            sizeLabel.text = split[0]
            sizeUnitLabel.text = split[1]
        }
    }

    /**
     * Sums the totals of the summary, CommonItem and ExternalItemAdapter groups; CategoryItems
     * count only through the summary's total.
     */
    fun recalculateTotalSize() {
        totalSize = 0
        for (item in items) {
            if (item is SummaryItem) {
                totalSize += item.totalSize
            } else if (item is CommonItem) {
                totalSize += item.totalSize
            } else if (item is ExternalItemAdapter) {
                totalSize += item.totalSize
            }
        }
    }

    /**
     * Empty paths are skipped; each other path is passed to RecursiveFileDeleter, one at a time.
     */
    private fun deleteFiles(path: ArrayList<String>) {
        for (i in path) {
            if (i.isEmpty()) {
                continue
            }
            RecursiveFileDeleter.deleteRecursively(File(i))
        }
    }

    private fun onDeletePermissionGranted() {
        deleteSelectedJunk()
    }

    private fun onScanPermissionGranted() {
        startScan()
    }

    private fun hideSafeCleanGroupAnimated() {
        // hide summary item
        (recyclerView.layoutManager?.findViewByPosition(0))?.let {
            // Slides the row left by its full width over 200 ms, then removes the summary from the
            // list.
            ViewCompat.animate(it)
                .translationX(-it.width.toFloat())
                .setDuration(200)
                .setInterpolator(CubicBezierInterpolator(0.4f, 0f, 0.2f, 1f))
                .withEndAction {
                    removeSafeCleanGroup()
                }.start()
        }
    }

    private fun removeSafeCleanGroup() {
        items.remove(safeCleanGroup)
        adapter.updateDataSet(items, false)
    }

    private fun showDonePage(totalCleanedSize: Long, pageName: String) {
        // Skipped while the activity is finishing, which avoids opening the done page twice.
        if (!isFinishing) {
            val param = DonePageUtils.DoneParam().apply {
                setTitle(toolbar.title.toString())
                val statusString = getString(R.string.special_clean_done_subtitle)
                setDesc(statusString)
                setDesc(statusString)
                size = totalCleanedSize
            }

            DonePageUtils.openDonePagePreActivity(this, param, pageName)

            // Finishing here leaves the done page in place of this screen.
            finish()
        }
    }

    companion object {
        /**
         * Intent extra read in onCreate to pick cleanMode.
         */
        val modeExtraKey = StringFog.decrypt("")
    }
}
