/*
 * Shows a storage breakdown screen that scans the device and sorts what it finds into video,
 * picture, audio, document, app and infrequent-use categories. startScan runs two jobs side by
 * side: VolumeScanner reports files and AppInternalTask reports app storage entries, and each
 * job's completion counts down pendingScanCount. When both have finished, finishProgressStep
 * animates the used-space gauge and clears every category's loading flag. The running byte total
 * in scannedSize is shared by the scan callbacks, the size labels and onStart, which subtracts
 * files listed in FileTypeRegistry.documentTypes. On Android M and later, the scan may wait for a
 * storage permission request to come back.
 */
package com.oh.app.modules.spaceclean

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.oh.app.R
import com.oh.app.modules.recyclebin.RecycleBinActivity
import com.oh.app.modules.spaceclean.view.ProgressView
import com.oh.clean.api.AppInternalTask
import com.oh.clean.data.AppStorageInfo
import com.oh.clean.data.FileTypeInfo
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager
import eu.davidea.flexibleadapter.items.IFlexible
import lib.text.codec.Strings
import app.ui.span.AgreementGate
import space.clean.detail.FileTypeRegistry
import lib.core.app.module.space.SpaceScanRecord
import app.clean.home.items.AppItemAdapter
import app.clean.home.items.ImageItemAdapter
import app.clean.home.items.TextItemAdapter
import app.core.main.ui.ItemAnimator
import app.storage.PoolStore
import app.util.SizeFormatter
import lib.core.clean.scan.VolumeScanner
import app.core.framework.analytics.Analytics
import f.n.h.b.a.BaseActivity
import app.core.storage.prefs.PrefsStore
import lib.common.ui.statusbar.StatusBarHelper
/**
 * Holds one list adapter item per category, in the fixed display order built in onCreate.
 */
class SpaceCleanActivity : BaseActivity() {

    private lateinit var videoCategory: ImageItemAdapter
    private lateinit var pictureCategory: ImageItemAdapter
    private lateinit var audioCategory: TextItemAdapter
    private lateinit var documentCategory: TextItemAdapter
    private lateinit var appCategory: AppItemAdapter
    private lateinit var infrequentUsedCategory: TextItemAdapter
    private lateinit var flexibleAdapter: FlexibleAdapter<IFlexible<*>>
    private lateinit var sizeLabel: TextView
    private lateinit var unitLabel: TextView
    private lateinit var progressView: ProgressView
    private lateinit var storageInfoDescLabel: TextView

    private val volumeScanner = VolumeScanner()
    /**
     * Reports app storage entries to the listener set in startScan and is cancelled in onDestroy.
     */
    private val appInternalTask = AppInternalTask(null)

    /**
     * The same list object is handed to FlexibleAdapter and later to updateDataSet, so the rows
     * show in the order items are appended here.
     */
    private val categoryItems = ArrayList<IFlexible<*>>()

    /**
     * Sum of the sizes of every file VolumeScanner reported, including files whose type code maps
     * to no category; app sizes are not included.
     */
    private var scannedSize = 0L
    /**
     * Zero when idle; startScan sets it to 2 (one for each job) and finishProgressStep counts it
     * down, so the touch blocker and the startScan guard both read it.
     */
    private var pendingScanCount = 0

    /**
     * The no-argument Handler binds to the looper of the thread creating the activity, so the
     * posted blocks run on the main thread where views may be changed.
     */
    private val handler = Handler()
    /**
     * Starts at 0, so the first scanned item always triggers a label refresh.
     */
    private var lastUpdateTime = 0L

    private val settingsStore = PrefsStore.get(Strings.decode(""))
    // The flag that the storage permission was asked for once: read and written under one key
    private val permissionAskedKey = Strings.decode("")

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Launch-source extras are read only for analytics; the two widget-size branches log the
        // same event shape with different values.
        val from = intent.getStringExtra(Strings.decode("")) ?: ""
        if (from == Strings.decode("")) {
            val widget = intent.getStringExtra(Strings.decode("")) ?: Strings.decode("")
            val widgetSize = intent.getStringExtra(Strings.decode("")) ?: ""
            if (widgetSize == Strings.decode("")) {
                Analytics.logEvent(Strings.decode(""), Strings.decode(""),
                        Strings.decode(""),
                        Strings.decode(""), Build.BRAND, Strings.decode(""), widget)
            } else if (widgetSize == Strings.decode("")) {
                Analytics.logEvent(Strings.decode(""),
                        Strings.decode(""), Strings.decode(""),
                        Strings.decode(""), Build.BRAND,
                        Strings.decode(""), widget)
            }
        }
        setContentView(R.layout.activity_space_clean)
        val statusBarHelper = StatusBarHelper.with(this)
        statusBarHelper.transparentStatusBar()
        statusBarHelper.applyStyle()
        // With the status bar made transparent, the root view is padded by the bar's height so
        // content starts below it.
        findViewById<View>(com.oh.ad.sub.app.R.id.root_view).setPadding(0, StatusBarHelper.statusBarHeight, 0, 0)

        val toolbar = findViewById<Toolbar>(com.oh.app.smartnews.R.id.toolbar)
        setSupportActionBar(toolbar)

        findViewById<TextView>(R.id.recyclerBinTextView).setOnClickListener {
            startActivity(Intent(this@SpaceCleanActivity, RecycleBinActivity::class.java))
        }
        sizeLabel = findViewById(R.id.size_label)
        unitLabel = findViewById(R.id.unit_label)
        progressView = findViewById(R.id.progress_view)
        storageInfoDescLabel = findViewById(R.id.storage_info_desc_label)
        // Swallow touches on the content while a scan is running
        findViewById<View>(R.id.touch_view).setOnTouchListener { _, _ ->
            pendingScanCount > 0
        }
        findViewById<View>(R.id.recycle_bin_view).setOnClickListener {
            startActivity(Intent(this@SpaceCleanActivity, RecycleBinActivity::class.java))
            Analytics.logEvent(Strings.decode(""), null)
        }

        videoCategory = ImageItemAdapter(this, getString(R.string.space_clean_video),
                R.drawable.svg_space_home_video, getString(R.string.space_description_for_video))
        // Every category starts in the loading state and stays there until finishProgressStep
        // clears it after both jobs end.
        videoCategory.loading = true

        categoryItems += videoCategory

        pictureCategory = ImageItemAdapter(this, getString(R.string.space_clean_picture),
                R.drawable.svg_space_home_picture, getString(R.string.space_description_for_image))
        pictureCategory.loading = true
        categoryItems += pictureCategory

        audioCategory = TextItemAdapter(this, getString(R.string.space_clean_audio),
                R.drawable.svg_space_home_audio, getString(R.string.space_description_for_audio))
        audioCategory.loading = true
        categoryItems += audioCategory

        documentCategory = TextItemAdapter(this, getString(R.string.space_clean_document),
                R.drawable.svg_space_home_document, getString(R.string.space_description_for_document))
        documentCategory.loading = true
        categoryItems += documentCategory

        appCategory = AppItemAdapter(this, getString(R.string.space_clean_app),
                R.drawable.svg_space_home_app)
        appCategory.loading = true
        categoryItems += appCategory

        infrequentUsedCategory = TextItemAdapter(this, getString(R.string.space_clean_infrequent_used),
                R.drawable.svg_space_home_infrequent_used, getString(R.string.space_description_for_infrequent_used))
        infrequentUsedCategory.loading = true
        categoryItems += infrequentUsedCategory

        flexibleAdapter = FlexibleAdapter(categoryItems, null)
        findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = SmoothScrollLinearLayoutManager(this@SpaceCleanActivity)
            itemAnimator = ItemAnimator()
            adapter = flexibleAdapter
        }

        progressView.setProgress(-1, false, null)
        // The permission is requested at most once, tracked by the stored flag. If the gate
        // refuses, or the flag is already set, the scan starts without the permission.
        if ((ContextCompat.checkSelfPermission(this, Strings.decode("")) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
            if (!settingsStore.getBoolean(permissionAskedKey, false)) {
                AgreementGate.check {
                    if (it) {
                        // The scan then starts from onRequestPermissionsResult, which does not
                        // check requestCode 0.
                        requestPermissions(arrayOf(Strings.decode("")), 0)
                        settingsStore.putBoolean(permissionAskedKey, true)
                    } else {
                        startScan()
                    }
                }
            } else {
                startScan()
            }
        } else {
            startScan()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Cancelling both jobs stops their callbacks from touching this activity's adapters after
        // it is destroyed.
        volumeScanner.cancel()
        appInternalTask.cancel()

        // The registry lists are static and shared with other screens, so they are emptied here so
        // that stale entries do not carry over.
        FileTypeRegistry.documentTypes.clear()
        FileTypeRegistry.imageTypes.clear()
        // Turns off previews in image rows that are still in the adapter.
        flexibleAdapter.currentItems.forEach { if (it is ImageItemAdapter) it.previewDisabled = true }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            Analytics.logEvent(Strings.decode(""), null)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()

        // Spaces are stripped from the formatted sizes before they go into the description string.
        val storageSize = SizeFormatter.format(PoolStore.freeSpace(), true)
                .replace(" ", "")
        val totalSize = SizeFormatter.format(PoolStore.totalSpace(), true)
                .replace(" ", "")
        storageInfoDescLabel.text = getString(R.string.space_clean_storage_info_desc,
                storageSize, totalSize)

        // Drop files that were deleted elsewhere from the categories
        val deletedFiles = ArrayList(FileTypeRegistry.documentTypes)
        FileTypeRegistry.documentTypes.clear()
        if (deletedFiles.isEmpty()) return

        var classifiedSize = 0L
        categoryItems.forEach { item ->
            if (item is ImageItemAdapter) {
                for (info in deletedFiles) {
                    val removed = item.files.remove(info)
                    if (removed) {
                        item.totalSize -= info.size
                    }
                    if (removed) {
                        classifiedSize += info.size
                    }
                }

            }
            // Text rows only lose the file here; their own size is not adjusted in this loop.
            if (item is TextItemAdapter) {
                for (info in deletedFiles) {
                    if (item.files.remove(info)) {
                        classifiedSize += info.size
                    }
                }
            }
        }
        // The header total shrinks by the sum of the files actually removed from some category.
        scannedSize -= classifiedSize
        updateSizeLabels()

        flexibleAdapter.updateDataSet(categoryItems, false)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Any occurrence of the requested permission name starts the scan once, whatever the grant
        // result. The return stops a second match from starting another scan.
        permissions.forEach {
            if (Strings.decode("") == it) {
                startScan()
                return
            }
        }
    }

    /**
     * Relies on the formatted text being a number and a unit separated by a space; for example,
     * "12.3 MB" puts "12.3" in sizeLabel and "MB" in unitLabel.
     */
    private fun updateSizeLabels() {
        SizeFormatter.format(scannedSize, true).split(" ").run {
            sizeLabel.text = get(0)
            unitLabel.text = get(1)
        }
    }

    /**
     * While a scan is in progress, further calls return at once, so the two jobs are never started
     * twice in overlap.
     */
    private fun startScan() {
        if (pendingScanCount > 0) {
            return
        }
        scannedSize = 0
        FileTypeRegistry.imageTypes.clear()
        // One count is taken by the VolumeScanner completion and one by the AppInternalTask
        // completion.
        pendingScanCount = 2

        videoCategory.files.clear()
        videoCategory.totalSize = 0L
        videoCategory.loading = true
        audioCategory.clearFiles()
        audioCategory.loading = true
        pictureCategory.files.clear()
        pictureCategory.totalSize = 0L
        pictureCategory.loading = true
        documentCategory.clearFiles()
        documentCategory.loading = true
        infrequentUsedCategory.clearFiles()
        infrequentUsedCategory.loading = true
        // The app row's loading flag is not reset here; only its list and total are cleared.
        appCategory.apps.clear()
        appCategory.totalSize = 0L
        flexibleAdapter.updateDataSet(categoryItems, false)
        // Used only to place the scan duration into an analytics bucket.
        val startTime = System.currentTimeMillis()

        volumeScanner.start(object : VolumeScanner.Callback {
            override fun onComplete() {
                // The final file total is stored under SpaceScanRecord's keys before the UI update
                // is posted.
                PrefsStore.get(SpaceScanRecord.prefsName).putLong(SpaceScanRecord.scannedSizeKey, scannedSize)
                handler.post {
                    updateSizeLabels()
                    finishProgressStep(this@SpaceCleanActivity)
                }

                // Integer division gives whole seconds, so a 15.8 s scan becomes 15 and falls into
                // the bucket for at most 20 seconds.
                val timeCost = (System.currentTimeMillis() - startTime) / 1000
                val timeString = if (timeCost <= 1L) Strings.decode("")
                else if (timeCost <= 10L) Strings.decode("")
                else if (timeCost <= 20L) Strings.decode("")
                else if (timeCost <= 100L) Strings.decode("")
                else Strings.decode("")
                Analytics.logEvent(Strings.decode(""), Strings.decode(""), timeString)
            }

            override fun onItem(info: FileTypeInfo) {
                // Each reported file is recorded in the shared registry, whatever its type.
                FileTypeRegistry.imageTypes.add(info)
                // Type codes 1, 2, 3, 4 and 6 map to categories; any other code still adds to
                // scannedSize but appears in no row.
                when (info.type) {
                    1 -> videoCategory.addFile(info)
                    2 -> pictureCategory.addFile(info)
                    3 -> audioCategory.addFile(info)
                    4 -> documentCategory.addFile(info)
                    6 -> infrequentUsedCategory.addFile(info)
                }
                scannedSize += info.size
                // Refresh the size labels at most every 200 ms
                if (System.currentTimeMillis() - lastUpdateTime > 200L) {
                    lastUpdateTime = System.currentTimeMillis()
                    handler.post { updateSizeLabels() }
                }

            }
        })

        appInternalTask.start(object : AppInternalTask.Listener {
            override fun onInfo(info: AppStorageInfo) {
                // Duplicates are rejected both by equality and by a matching package name, so an
                // app is listed only once.
                if (appCategory.apps.contains(info)) return
                for (existedInfo in appCategory.apps) {
                    if (TextUtils.equals(existedInfo.packageName, info.packageName)) return
                }
                // Keep apps sorted by total size, largest first
                appCategory.apps.find {
                    val totalSize = info.appSize + info.dataSize + info.cacheSize
                    val existedTotalSize = it.appSize + it.dataSize + it.cacheSize
                    totalSize > existedTotalSize
                }.let {
                    val index: Int
                    val totalSize = info.appSize + info.dataSize + info.cacheSize
                    // Each accepted app adds its app, data and cache sizes to the row total.
                    appCategory.totalSize += totalSize
                    if (it == null) {
                        index = appCategory.apps.size
                    } else {
                        index = appCategory.apps.indexOf(it)
                    }
                    appCategory.apps.add(index, info)
                }
            }

            override fun onDone() {
                // Completion is posted so that the countdown and gauge run on the main thread.
                handler.post { finishProgressStep(this@SpaceCleanActivity) }
            }
        })
    }

    /**
     * Reaches the final step only on the second call, after both jobs have reported completion.
     */
    private fun finishProgressStep(spaceCleanActivity: SpaceCleanActivity) {
        spaceCleanActivity.apply {
            pendingScanCount--
            if (pendingScanCount == 0) {
                // Used space as a whole percent; for example, 32 GB free of 128 GB gives (1 -
                // 0.25) * 100 = 75.
                val progress = ((1.0f - PoolStore.freeSpace().toFloat() / PoolStore.totalSpace()) * 100.0f).toInt()
                // The loading flags are cleared and the rows refreshed only in the animation's
                // completion callback.
                spaceCleanActivity.progressView.setProgress(progress, true) {
                    videoCategory.loading = false
                    pictureCategory.loading = false
                    audioCategory.loading = false
                    documentCategory.loading = false
                    appCategory.loading = false
                    infrequentUsedCategory.loading = false
                    spaceCleanActivity.flexibleAdapter.updateDataSet(spaceCleanActivity.categoryItems, false)
                }
            }
        }

    }

}
