/*
 * Shows the files of one media type, chosen by an int extra, sorted by age into four collapsible
 * sections, and lets the user tick and delete them. onCreate filters FileTypeRegistry.allFiles by
 * that type, puts each file into a HeadItem by age, and gives the groups to a FlexibleAdapter on a
 * three-column grid. Head items report tick changes through the SelectionListener callback, which
 * recomputes the delete button's total and the select-all state. Deleting goes through a
 * confirmation dialog and possibly a runtime permission request before deleteSelectedFiles runs.
 * The four groups, fileInfos and the FileTypeRegistry lists are shared state that deleting keeps
 * in step.
 */
package com.oh.app.modules.spaceclean

import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.oh.app.R
import com.oh.app.view.ThreeStateView
import com.oh.clean.data.FileTypeInfo
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.common.SmoothScrollGridLayoutManager
import eu.davidea.flexibleadapter.items.IFlexible
import lib.text.codec.Strings
import app.recyclebin.RecycleBinManager
import space.clean.detail.FileTypeRegistry
import space.clean.detail.SelectionListener
import space.clean.detail.DetailConstants
import space.clean.detail.item.FileItem
import space.clean.detail.item.HeadItem
import space.clean.detail.item.ImageItem
import app.ui.span.AgreementGate
import lib.app.core.util.FileSizeFormatter
import f.n.h.b.a.BaseActivity
import app.core.ui.screen.ScreenUtils
import lib.common.ui.statusbar.StatusBarHelper
import f.j.b.j.a.DimensionUtils
import java.io.File
import kotlin.concurrent.thread

/**
 * Implements SelectionListener so each HeadItem can call back onChanged after its ticks change.
 */
class SpaceDetailActivity : BaseActivity(), SelectionListener {
    /**
     * Current clean type
     */
    private var cleanType: Int = 0

    /**
     * FlexibleAdapter head items
     */
    private val dateGroups = ArrayList<HeadItem>()

    /**
     * Files of the current clean type
     */
    private val fileInfos: ArrayList<FileTypeInfo> = ArrayList()

    /**
     * Floating At Bottom Delete Button
     */
    private lateinit var deleteButton: AppCompatButton

    /**
     * Shadow View
     */
    private lateinit var shadowView: View

    /**
     * Select-all control; refreshDeleteButton sets its state from the groups' checkState values,
     * and the select-all click handler reads it.
     */
    private lateinit var selectAllView: ThreeStateView

    /**
     * RecyclerView adapter
     */
    private lateinit var adapter: FlexibleAdapter<IFlexible<*>>

    @SuppressLint("InflateParams")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_space_detail_image)
        StatusBarHelper.of(this).let {
            it.setup()
            it.applyStyle()
        }
        val rootView = findViewById<View>(com.oh.ad.sub.app.R.id.root_view)
        // Top padding equal to the status bar height keeps the content below the status bar that
        // StatusBarHelper styles.
        rootView.setPadding(0, StatusBarHelper.statusBarHeight, 0, 0)
        val toolbar = findViewById<Toolbar>(com.oh.app.smartnews.R.id.toolbar)
        setSupportActionBar(toolbar)
        // A missing extra gives 0. Types other than 1, 2, 3, 4 and 6 build no list items below,
        // and refreshDeleteButton leaves the button label unset for them.
        cleanType = intent.getIntExtra(EXTRA_CLEAN_TYPE, 0)
        deleteButton = findViewById(R.id.delete_button)
        shadowView = findViewById(R.id.button_shadow_view)
        selectAllView = findViewById(R.id.three_state_view)

        // The four groups are added in age order, and the code below relies on that index order: 0
        // within a week, 1 within a month, 2 within half a year, 3 older.
        getString(R.string.wx_clean_detail_within_a_week).let { dateTitle ->
            val dateGourpItem = HeadItem(this, dateTitle)
            dateGourpItem.listener = this
            dateGroups.add(dateGourpItem)
        }

        getString(R.string.wx_clean_detail_within_a_month).let { dateTitle ->
            val dateGourpItem = HeadItem(this, dateTitle)
            dateGourpItem.listener = this
            dateGroups.add(dateGourpItem)
        }

        getString(R.string.wx_clean_detail_within_half_a_year).let { dateTitle ->
            val dateGourpItem = HeadItem(this, dateTitle)
            dateGourpItem.listener = this
            dateGroups.add(dateGourpItem)
        }

        getString(R.string.wx_clean_detail_half_a_year_ago).let { dateTitle ->
            val dateGourpItem = HeadItem(this, dateTitle)
            dateGourpItem.listener = this
            dateGroups.add(dateGourpItem)
        }

        // Filtering works on a snapshot copy of allFiles.
        ArrayList(FileTypeRegistry.allFiles).forEach {
            if (it.type == cleanType) fileInfos.add(it)
        }
        // The empty view is shown, but setup still continues, so the adapter and listeners exist
        // for later calls.
        if (fileInfos.isEmpty()) {
            showEmptyState()
        }
        when (cleanType) {
            // video, image
            1, 2 -> {
                betweenHeadItem@ for ((_, info) in fileInfos.withIndex()) {
                    // Age in whole seconds. Example: a file changed 10 days ago gives 864000,
                    // which is above 604800 but within 2592000, so it joins group 1. An age of
                    // exactly 604800 still counts as within a week. A modification time in the
                    // future gives a negative age and lands in group 0.
                    val dt = (System.currentTimeMillis() - info.modifiedTime) / 1000
                    if (dt <= PERIOD_WEEK_TIME) {
                        dateGroups!![0].addChild(ImageItem(this, info))
                        continue@betweenHeadItem
                    }
                    if (dt <= PERIOD_MONTH_TIME) {
                        dateGroups!![1].addChild(ImageItem(this, info))
                        continue@betweenHeadItem
                    }
                    // One item serves both remaining buckets, since only one of them is reached.
                    val imageItem = ImageItem(this, info)
                    if (dt <= PERIOD_HALF_YEAR_TIME) {
                        dateGroups!![2].addChild(imageItem)
                        continue@betweenHeadItem
                    }
                    dateGroups!![3].addChild(imageItem)
                }
            }

            // audio, document, file
            3, 4, 6 -> {
                // Same age buckets as the image branch, but here FileItem rows are built, and each
                // takes a full grid row.
                betweenHeadItem@ for ((_, info) in fileInfos.withIndex()) {
                    val dt = (System.currentTimeMillis() - info.modifiedTime) / 1000
                    if (dt <= PERIOD_WEEK_TIME) {
                        dateGroups!![0].addChild(FileItem(this, info))
                        continue@betweenHeadItem
                    }
                    if (dt <= PERIOD_MONTH_TIME) {
                        dateGroups!![1].addChild(FileItem(this, info))
                        continue@betweenHeadItem
                    }
                    val fileItem = FileItem(this, info)
                    if (dt <= PERIOD_HALF_YEAR_TIME) {
                        dateGroups!![2].addChild(fileItem)
                        continue@betweenHeadItem
                    }
                    dateGroups!![3].addChild(fileItem)
                }
            }
        }
        dateGroups!![0].sortChildren()
        dateGroups!![1].sortChildren()
        dateGroups!![2].sortChildren()
        dateGroups!![3].sortChildren()
        adapter = FlexibleAdapter(dateGroups as List<IFlexible<*>>, null)
        val manager: GridLayoutManager = SmoothScrollGridLayoutManager(this, 3)
        // Headers and FileItem rows span all 3 columns. Any other item, here ImageItem, takes one
        // cell, which gives three thumbnails per row.
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val item = adapter.getItem(position)
                return if (item is HeadItem || item is FileItem) {
                    3
                } else {
                    1
                }
            }
        }
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = manager
        findViewById<RecyclerView>(R.id.recyclerView).setAdapter(adapter)
        findViewById<RecyclerView>(R.id.recyclerView).itemAnimator = null
        // Only the oldest group starts expanded. The data set is sent again after setting the flag
        // so the adapter lays out that group's children.
        dateGroups!![3].isExpanded = true
        adapter.updateDataSet(dateGroups!! as List<IFlexible<*>>, false)

        findViewById<View>(R.id.all_check_container).setOnClickListener {
            // State 1 is what refreshDeleteButton sets when every group reports checkState 1.
            // Clicking then calls setAllChecked(true) on each group, and any other state calls
            // setAllChecked(false).
            if (selectAllView.state == 1) {
                dateGroups.forEach {
                    it.setAllChecked(true)
                }
            } else {
                dateGroups.forEach {
                    it.setAllChecked(false)
                }
            }
            adapter.updateDataSet(dateGroups as List<IFlexible<*>>, false)
            // onChanged redraws every row and recomputes the button and the select-all state.
            onChanged()
        }
        deleteButton.setOnClickListener {
            showDeleteDialog()
        }
        refreshDeleteButton()
    }

    /**
     * Sums the sizes of children whose checkState is 0, the same test deleteSelectedFiles uses to
     * pick files. It also sets the select-all state from how many groups do not report checkState
     * 1.
     */
    fun refreshDeleteButton() {
        var totalSize: Long = 0
        var selectCount = 0
        dateGroups.forEach {
            var groupSize = 0L
            it.children!!.forEach { fileItem ->
                if (fileItem.checkState == 0) {
                    groupSize += fileItem.fileInfo.size
                }
            }
            totalSize += groupSize

            // selectCount counts groups whose checkState is not 1, whatever their size.
            if (it.checkState != 1) {
                selectCount++
            }
        }

        // With four groups: if no group differs from 1 the state is 1, if all four differ it is 0,
        // and a mix such as two of four gives 2.
        if (selectCount == 0) {
            selectAllView.state = 1
        } else {
            if (selectCount == dateGroups.size) {
                selectAllView.state = 0
            } else {
                selectAllView.state = 2
            }
        }

        // Each clean type has its own label holding the formatted selected size.
        if (cleanType == 1) {
            deleteButton.text = getString(R.string.space_clean_detail_video_button_title,
                    FileSizeFormatter.format(totalSize, true))
        } else if (cleanType == 2) {
            deleteButton.text = getString(R.string.space_clean_detail_image_button_title,
                    FileSizeFormatter.format(totalSize, true))
        } else if (cleanType == 3) {
            deleteButton.text = getString(R.string.space_clean_detail_audio_button_title,
                    FileSizeFormatter.format(totalSize, true))
        } else if (cleanType == 4) {
            deleteButton.text = getString(R.string.space_clean_detail_doc_button_title,
                    FileSizeFormatter.format(totalSize, true))
        } else if (cleanType == 6) {
            deleteButton.text = getString(R.string.space_clean_detail_file_button_title,
                    FileSizeFormatter.format(totalSize, true))
        }
        // The button is enabled only when the ticked files total more than zero bytes, so ticking
        // only zero-byte files leaves it disabled.
        if (totalSize > 0) {
            deleteButton.setTextColor(ContextCompat.getColor(this, R.color.white_color))
            deleteButton.setBackgroundResource(R.drawable.primary_button_green)
            shadowView.visibility = View.VISIBLE
            deleteButton.isEnabled = true
        } else {
            deleteButton.setTextColor(ContextCompat.getColor(this, R.color.black_36_transparent))
            deleteButton.setBackgroundResource(R.drawable.primary_button_gray)
            shadowView.visibility = View.GONE
            deleteButton.isEnabled = false
        }
    }

    /**
     * Removes every child with checkState 0 from its group, from fileInfos and from
     * FileTypeRegistry.allFiles. It then refreshes the list and the button and records the time in
     * preferences.
     */
    fun deleteSelectedFiles() {
        val deletedFiles: ArrayList<String> = ArrayList()
        dateGroups.forEach { dateGroup ->
            ArrayList(dateGroup.children).forEach { fileItem ->
                if (fileItem.checkState == 0) {
                    val f = File(fileItem.fileInfo.path)
                    when (fileItem.fileInfo.type) {
                        // videos and images go to the recycle bin instead of being deleted
                        1, 2 -> {
                            val info = fileItem.fileInfo
                            // Reassigns the path in the form returned by File.getPath, which may
                            // differ from the stored string, for example by dropping a trailing
                            // separator.
                            info.path = f.path
                            // The modification time is reset to now, so the entry in recycledFiles
                            // carries the time it was moved.
                            fileItem.fileInfo.modifiedTime = System.currentTimeMillis()
                            // Video and image entries move from allFiles to recycledFiles, and
                            // their paths are collected for RecycleBinManager. Nothing is removed
                            // from disk in this branch.
                            FileTypeRegistry.recycledFiles.add(fileItem.fileInfo)
                            FileTypeRegistry.allFiles.remove(fileItem.fileInfo)
                            deletedFiles.add(fileItem.fileInfo.path)
                        }
                        else -> {
                            // Other types are removed from disk directly with File.delete.
                            f.delete();
                        }
                    }
                    FileTypeRegistry.allFiles.remove(fileItem.fileInfo)
                    // The group's totalSize shrinks only if the child was actually in the list, so
                    // a missing child subtracts nothing.
                    if (dateGroup.children!!.remove(fileItem)) {
                        dateGroup.totalSize -= fileItem.fileInfo.size
                    }
                    fileInfos.remove(fileItem.fileInfo)
                }
            }
            // A group left with no children is collapsed.
            if (dateGroup.children!!.isEmpty())
                dateGroup.isExpanded = false
        }
        // Once no file of this type remains, the empty view replaces the list and the delete
        // button.
        if (fileInfos.isEmpty()) {
            showEmptyState()
        }
        // The paths are handed to RecycleBinManager on a new thread, and the list refresh below
        // does not wait for it. The list is empty for types other than 1 and 2.
        thread { deleteFilesInBackground(deletedFiles) }
        adapter.updateDataSet(dateGroups as List<IFlexible<*>>, false)
        refreshDeleteButton()
        // Stores the time of this deletion under DetailConstants.labelTertiary.
        DetailConstants.prefs.putLong(DetailConstants.labelTertiary, System.currentTimeMillis())
    }

    /**
     * Shows the empty container and hides both the list and the delete-button container. Nothing
     * in this class shows them again.
     */
    fun showEmptyState() {
        findViewById<ConstraintLayout>(R.id.emptyContainer).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.deleteButtonContainer).visibility = View.GONE
    }

    /**
     * Called by the HeadItem listeners. It redraws the whole list rather than single rows, then
     * recomputes the button.
     */
    override fun onChanged() {
        adapter.notifyDataSetChanged()
        refreshDeleteButton()
    }

    /**
     * The toolbar's home arrow closes the screen, and the item is still passed on to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }

    /**
     * Builds the confirmation dialog. Its warning text matches deleteSelectedFiles, where types 1
     * and 2 go to the recycle bin and all other types are deleted.
     */
    private fun showDeleteDialog() {
        val dialogYes = LayoutInflater.from(this).inflate(R.layout.dialog_delete_photos, null)
        if (cleanType != 1 && cleanType != 2) dialogYes.findViewById<TextView>(R.id.contentTextView).text = getString(R.string.space_clean_dialog_warning_can_not_recover_text)
        else dialogYes.findViewById<TextView>(R.id.contentTextView).text = getString(R.string.space_clean_dialog_warning_can_recover_text)
        // Button fu cancels and yc confirms, and both close the dialog first.
        dialogYes.findViewById<Button>(R.id.fu).setOnClickListener {
            onCancelDeleteClick(it)
        }
        dialogYes.findViewById<Button>(R.id.yc).setOnClickListener {
            onDeleteConfirmClick(it)
        }
        val dialog = AlertDialog.Builder(this, R.style.custom_dialog).setView(dialogYes).setCancelable(true).create()
        showDialog(dialog)
        // The window is sized after showDialog, to the screen width minus 48dp and a fixed height
        // of 216dp.
        dialog.window?.setLayout(ScreenUtils.screenWidth() - DimensionUtils.dp(48), DimensionUtils.dp(216))
    }

    private fun onCancelDeleteClick(view: View) {
        dismissDialog()
    }

    private fun onDeleteConfirmClick(view: View) {
        dismissDialog()
        // On Android 6.0 (M) and later, an ungranted permission leads to
        // AgreementGate.checkPromptInterval. If it allows, the permission is requested with code 0
        // and deletion waits for onRequestPermissionsResult; otherwise the files are deleted
        // without asking. Before M, or when the permission is already granted, deletion runs at
        // once.
        if (ContextCompat.checkSelfPermission(this, Strings.decode("")) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AgreementGate.checkPromptInterval { allow ->
                if (allow) {
                    requestPermissions(arrayOf(Strings.decode("")), 0)
                } else {
                    deleteSelectedFiles()
                }
            }
        } else {
            deleteSelectedFiles()
        }
    }

    /**
     * Deletes when the requested permission name appears in the result. grantResults is not read,
     * so deletion follows whether or not the user granted it. The break stops the loop after the
     * first match, so deletion runs only once.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        for (permission in permissions) {
            when (permission) {
                Strings.decode("") -> {
                    deleteSelectedFiles()
                    break
                }
            }
        }
    }

    companion object {
        /**
         * JvmField exposes the intent key as a plain static field for Java callers.
         */
        @JvmField
        val EXTRA_CLEAN_TYPE = Strings.decode("")

        // Age limits of the date groups, in seconds
        private const val PERIOD_WEEK_TIME = 604800L
        /**
         * These are 30 days and 182 days in seconds; the week limit above is 7 days.
         */
        private const val PERIOD_MONTH_TIME = 2592000L
        private const val PERIOD_HALF_YEAR_TIME = 15724800L

        /**
         * Runs on the thread started by deleteSelectedFiles and passes the collected paths to
         * RecycleBinManager.
         */
        private fun deleteFilesInBackground(mDeletedFiles: ArrayList<String>) {
            RecycleBinManager.addItems(mDeletedFiles)
        }
    }
}
