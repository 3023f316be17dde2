/*
 * Scans the download folders for files, groups them by file type into pager pages and by file age
 * into collapsible sections, and deletes the files the user checks. Scanning runs on a pool
 * thread, stores the items in fileItems, and then rebuilds every page on the main thread. Checking
 * an item or a section header refreshes the affected lists and recomputes the total on the delete
 * button. Deletion opens a done page for a result; when that result comes back, the pages are
 * cleared and everything is scanned and built again.
 */
package com.oh.app.modules.downloadcleaner

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.oh.app.R
import com.oh.app.modules.donepage.DonePageUtils
import base.kit.view.ext.util.applyStyleSpan
import base.kit.view.ext.util.dp
import app.core.common.ThreadPool
import lib.text.codec.Strings
import app.ui.span.AgreementGate
import base.core.common.cleaner.download.ProviderClient
import base.core.common.cleaner.download.DownloadPagerAdapter
import base.core.common.cleaner.download.model.DownloadInfo
import app.download.detail.DownloadDetailItem
import app.media.task.PhotoGroupItem
import app.util.SizeFormatter
import lib.common.ui.statusbar.StatusBarHelper
import app.core.ui.screen.ScreenUtils
import app.core.framework.analytics.Analytics
import f.n.h.b.a.BaseActivity
import app.main.permission.check.AppStateChecker
import eu.davidea.flexibleadapter.FlexibleAdapter
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_downloadcleaner.*

class DownloadCleanerActivity : BaseActivity() {

    // Replaced wholesale by each scan on a pool thread and read on the main thread. This list is
    // the only source for the selected total and for the delete set.
    private var fileItems: List<DownloadDetailItem> = emptyList()
    // Pages in pager order. buildRecyclerView appends one entry per call, either a list or an
    // empty placeholder. A refresh therefore always adds five pages, and the list must be cleared
    // before any rebuild.
    private val pageViews = ArrayList<View>()

    // Each list field is null when its filtered list had no items. Every use goes through ?. so
    // empty pages are skipped.
    private var allRecyclerView: RecyclerView? = null
    private var documentRecyclerView: RecyclerView? = null
    private var mediaRecyclerView: RecyclerView? = null
    private var packageRecyclerView: RecyclerView? = null
    private var zipRecyclerView: RecyclerView? = null

    private fun scanDownloadDirAndRefresh() {
        // The scan runs on the thread pool; the lists refresh on the main thread.
        ThreadPool.executor.execute {
            // Built before the scan so that each item can call back when its check state changes.
            // It refreshes the full list plus the one type list that can hold the item, then the
            // button total.
            val onSelectChange: (DownloadDetailItem) -> Unit = { selected ->
                allRecyclerView?.adapter?.notifyDataSetChanged()
                when (selected.item.type) {
                    1 -> documentRecyclerView?.adapter?.notifyDataSetChanged()
                    2 -> mediaRecyclerView?.adapter?.notifyDataSetChanged()
                    4 -> zipRecyclerView?.adapter?.notifyDataSetChanged()
                    5, 6 -> packageRecyclerView?.adapter?.notifyDataSetChanged()
                }
                updateDeleteButton()
            }
            val downloadInfos = ArrayList<DownloadInfo>()
            for (dirPath in ProviderClient.downloadDirs) {
                val dir = File(dirPath)
                if (dir.exists() && dir.isDirectory) {
                    // listFiles returns null when the directory cannot be read, and such a folder
                    // is skipped.
                    val children = dir.listFiles() ?: continue
                    // Entries whose name starts with the decoded prefix are ignored at both
                    // levels.
                    for (child in children.filter { !it.name.startsWith(Strings.decode("")) }) {
                        if (child.isDirectory) {
                            // Only files directly inside a subfolder are collected. Folders nested
                            // deeper are not entered.
                            val files = child.listFiles()
                                ?.filter { it.isFile && !it.name.startsWith(Strings.decode("")) }
                                ?: continue
                            for (file in files) {
                                ProviderClient.collectFile(file, downloadInfos)
                            }
                            continue
                        }
                        ProviderClient.collectFile(child, downloadInfos)
                    }
                }
            }
            // Assigned on the pool thread. refreshUI and the click handlers read it only after
            // runOnUiThread posts the rebuild.
            fileItems = downloadInfos.map { DownloadDetailItem(it, onSelectChange) }
            runOnUiThread {
                refreshUI()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Clearing first keeps the rebuild from appending five more pages after the old ones.
        pageViews.clear()
        scanDownloadDirAndRefresh()
        Analytics.logEvent(Strings.decode(""), null)
    }

    @SuppressLint("InflateParams")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_downloadcleaner)
        setSupportActionBar(toolbar)
        val statusBarHelper = StatusBarHelper.from(this)
        statusBarHelper.setup()
        statusBarHelper.applyStyle()
        rootView.setPadding(0, StatusBarHelper.getPadding(), 0, 0)
        deleteButtonLayout.flashButton.setOnClickListener {
            showDeleteDialog(it)
        }
        val requiredPermissions = ProviderClient.getPermissions(this)
        if (requiredPermissions.isNotEmpty()) {
            // When the callback passes false, the scan runs without asking for the missing
            // permissions. Whatever the scan can reach is shown.
            AgreementGate.checkPromptInterval { show ->
                if (show) {
                    ActivityCompat.requestPermissions(this, requiredPermissions, 0)
                } else {
                    scanDownloadDirAndRefresh()
                }
            }
        } else {
            scanDownloadDirAndRefresh()
        }
    }

    @SuppressLint("InflateParams")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Permissions are read again instead of trusting grantResults, so a partial grant still
        // counts as missing.
        val requiredPermissions = ProviderClient.getPermissions(this)
        if (requiredPermissions.isNotEmpty()) {
            val view = LayoutInflater.from(this@DownloadCleanerActivity).inflate(R.layout.dialog_download_cleaner_request_permission, null)
            view.findViewById<Button>(R.id.okButton).setOnClickListener {
                if (ProviderClient.getPermissions(this@DownloadCleanerActivity).isNotEmpty()) {
                    // If the system would still show the prompt, permissions are requested again.
                    // Otherwise only Settings can grant them. The early return leaves the dialog
                    // open so that OK can be pressed again after coming back.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this@DownloadCleanerActivity, requiredPermissions[0])) {
                        ActivityCompat.requestPermissions(this, requiredPermissions, 0)
                    } else {
                        AppStateChecker.openSettings(this@DownloadCleanerActivity)
                        return@setOnClickListener
                    }
                } else {
                    scanDownloadDirAndRefresh()
                }
                dismissManagedDialog()
            }

            view.findViewById<Button>(R.id.cancelButton).setOnClickListener {
                dismissManagedDialog()
                // Declining closes the whole screen, since nothing can be scanned.
                finish()
            }

            showDialog(view)
        } else {
            scanDownloadDirAndRefresh()
        }
    }

    private fun refreshUI() {
        // A header toggles its whole section, and that section's items can appear in several
        // lists. So all five adapters are refreshed.
        val onHeaderSelectChange: () -> Unit = {
            allRecyclerView?.adapter?.notifyDataSetChanged()
            mediaRecyclerView?.adapter?.notifyDataSetChanged()
            packageRecyclerView?.adapter?.notifyDataSetChanged()
            zipRecyclerView?.adapter?.notifyDataSetChanged()
            documentRecyclerView?.adapter?.notifyDataSetChanged()
            updateDeleteButton()
        }
        // The call order fixes page order: all, then types 1, 2, 5 or 6, and 4. Tab positions
        // follow the same order.
        allRecyclerView = buildRecyclerView(onHeaderSelectChange, fileItems)
        documentRecyclerView = buildRecyclerView(onHeaderSelectChange, fileItems.filter { it.item.type == 1 })
        mediaRecyclerView = buildRecyclerView(onHeaderSelectChange, fileItems.filter { it.item.type == 2 })
        packageRecyclerView = buildRecyclerView(onHeaderSelectChange, fileItems.filter { it.item.type == 6 || it.item.type == 5 })
        zipRecyclerView = buildRecyclerView(onHeaderSelectChange, fileItems.filter { it.item.type == 4 })

        val adapter = DownloadPagerAdapter(pageViews)
        viewPager.adapter = adapter
        with(tabLayout) {
            setTabTextColors(ContextCompat.getColor(context, R.color.white_72_transparent), ContextCompat.getColor(context, R.color.white_color))
            setupWithViewPager(viewPager)
            setSelectedTabIndicatorColor(ContextCompat.getColor(context, R.color.white_color))
        }
        // setupWithViewPager creates one tab per page. With five pages, indices 0 to 4 are the
        // ones given text.
        val size = tabLayout.tabCount
        for (i in 0 until size) {
            val tab = tabLayout.getTabAt(i)
            if (tab == null) {
                continue
            }
            if (i > 4) {
                continue
            }
            tab.text = Strings.decode("")
        }
    }

    // Returns null and adds an empty-state page when there are no items. Otherwise it adds and
    // returns a list with four age sections. Every section starts expanded, even a section with no
    // children.
    private fun buildRecyclerView(onHeaderSelectChange: () -> Unit, listItem: List<DownloadDetailItem>): RecyclerView? {
        if (listItem.isEmpty()) {
            val view = layoutInflater.inflate(R.layout.layout_download_cleaner_empty, viewPager, false)
            pageViews.add(view)
            return null
        }
        val childList = ArrayList<PhotoGroupItem<DownloadDetailItem>>()
        val within7list = PhotoGroupItem<DownloadDetailItem>(getString(R.string.wx_clean_detail_within_a_week), onHeaderSelectChange).apply {
            isExpanded = true
        }
        val within30list = PhotoGroupItem<DownloadDetailItem>(getString(R.string.wx_clean_detail_within_a_month), onHeaderSelectChange).apply {
            isExpanded = true
        }
        val within180list = PhotoGroupItem<DownloadDetailItem>(getString(R.string.wx_clean_detail_within_half_a_year), onHeaderSelectChange).apply {
            isExpanded = true
        }
        val moreThenHalfYear = PhotoGroupItem<DownloadDetailItem>(getString(R.string.wx_clean_detail_half_a_year_ago), onHeaderSelectChange).apply {
            isExpanded = true
        }
        childList.add(within7list)
        childList.add(within30list)
        childList.add(within180list)
        childList.add(moreThenHalfYear)
        listItem.forEach {
            // Age in whole seconds since the item's time. For example, a file from 10 days ago
            // gives 864000, which is above 604800 (7 days) and at most 2592000 (30 days), so it
            // goes to the month section. A time in the future gives a negative value and lands in
            // the week section.
            val secondDiff = (System.currentTimeMillis() - it.item.time) / 1_000
            when {
                secondDiff <= TimeUnit.DAYS.toSeconds(7) -> {
                    within7list.addChild(it)
                }
                TimeUnit.DAYS.toSeconds(7) < secondDiff && secondDiff <= TimeUnit.DAYS.toSeconds(30) -> {
                    within30list.addChild(it)
                }
                // The boundaries are inclusive on the upper side: exactly 7, 30 or 182 days fall
                // into the younger section. Together the four branches cover every value.
                TimeUnit.DAYS.toSeconds(182) >= secondDiff && secondDiff > TimeUnit.DAYS.toSeconds(30) -> {
                    within180list.addChild(it)
                }
                TimeUnit.DAYS.toSeconds(182) < secondDiff -> {
                    moreThenHalfYear.addChild(it)
                }
            }
        }

        val recyclerView = RecyclerView(this@DownloadCleanerActivity)
        val adapter = FlexibleAdapter(childList, null)
        adapter.expandItemsAtStartUp()
        with(recyclerView) {
            layoutManager = LinearLayoutManager(this@DownloadCleanerActivity)
            setAdapter(adapter)
        }
        pageViews.add(recyclerView)
        return recyclerView
    }

    private fun showDialog(view: View) {
        val dialog = AlertDialog.Builder(this, R.style.custom_dialog)
            .setView(view)
            .setCancelable(true)
            .create()
        // The width is applied after showing, once the dialog window exists. dialog.window can
        // still be null, hence the ?. call.
        showManagedDialog(dialog)
        with(dialog.window) {
            this?.setLayout(ScreenUtils.screenWidth() - 48.dp, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    // Sums the sizes of checked items across all files. For example, checked files of 3 MB and 2
    // MB give 5 MB and an enabled button. With nothing checked the total is 0 and positive is
    // false.
    fun updateDeleteButton() {
        var currentSelectSize = 0L
        fileItems.forEach {
            if (it.checked) {
                currentSelectSize += it.item.size
            }
        }
        deleteButtonLayout.positive = currentSelectSize > 0L
        deleteButtonLayout.flashButton.text = getString(R.string.download_cleaner_clean, SizeFormatter.format(currentSelectSize, true))
    }

    private fun showDeleteDialog(view: View) {
        // Captured when the dialog opens. Checks changed while it is showing do not alter what OK
        // deletes.
        val selectedDownloads = fileItems.filter { it.checked }
        val deleteDialogView = LayoutInflater.from(this@DownloadCleanerActivity).inflate(R.layout.dialog_download_cleaner_delete, null)
        val textView: TextView = deleteDialogView.findViewById(R.id.titleLabel)
        val title = SpannableString(getString(R.string.download_cleaner_delete_file, selectedDownloads.size))
        // The styled range starts at index 2 and ends after the digits of the count. For example,
        // 12 selected files give applyStyleSpan(2, 4).
        val count = selectedDownloads.size.toString().length + 2
        val start = 2
        title.applyStyleSpan(start, count)
        textView.text = title
        deleteDialogView.findViewById<Button>(R.id.okButton).setOnClickListener {
            var sum = 0L
            selectedDownloads.forEach {
                // The size is added before the delete attempt, whatever delete returns.
                sum += it.item.size
                File(it.item.path).let { if (it.exists()) it.delete() }
            }
            dismissManagedDialog()
            val param = DonePageUtils.DoneParam().apply {
                this.title = getString(R.string.download_cleaner_title)
                size = sum
                subTitle = getString(R.string.download_cleaner_cleaned)
            }
            // Opened for a result with request code 0. Its return reaches onActivityResult, which
            // rescans and redraws the lists without the deleted files.
            DonePageUtils.openDonePagePreActivityForResult(this, param, Strings.decode(""), true, 0)
            Analytics.logEvent(Strings.decode(""), null)
        }

        deleteDialogView.findViewById<Button>(R.id.cancelButton).setOnClickListener {
            dismissManagedDialog()
        }
        showDialog(deleteDialogView)
        Analytics.logEvent(Strings.decode(""), null)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home closes the screen, and the item is still passed to the superclass.
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
