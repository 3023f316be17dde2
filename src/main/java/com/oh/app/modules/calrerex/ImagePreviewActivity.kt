/*
 * Shows a list of photos from CleanCache in a three-column grid, grouped by age, and lets the user
 * delete the checked ones. onCreate picks the list by comparing the toolbar title with string
 * resources, sorts each photo into one of four age groups and wires up the adapter. The two
 * lambdas it builds send selection changes to updateDeleteButton and item clicks to the
 * full-screen viewer. The bottom button opens a confirm dialog. Its confirm path, after a
 * permission check, runs deleteSelectedImages, which edits the groups in memory before removing
 * the files on a background thread.
 */
package com.oh.app.modules.calrerex

import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.material.appbar.AppBarLayout
import com.oh.app.R
import lib.text.codec.Strings
import app.core.common.ThreadPool
import app.mediacache.CleanCache
import app.mediacache.CompleteShowLauncher
import app.mediacache.HeaderSpanSizeLookup
import app.mediacache.PhotoGridView
import app.calrerex.model.MediaItem
import app.media.task.ImagePreviewItem
import app.media.task.PhotoGroupItem
import photo.clean.model.PhotoItem
import app.media.util.MediaRemover
import app.ui.span.AgreementGate
import eu.davidea.flexibleadapter.common.FlexibleItemAnimator as GridItemAnimator
import app.util.SizeFormatter
import f.n.h.b.a.BaseActivity
import app.core.ui.screen.ScreenUtils
import lib.common.ui.statusbar.StatusBarHelper
import f.j.b.j.a.DimensionUtils
import eu.davidea.flexibleadapter.common.SmoothScrollGridLayoutManager
import kotlinx.android.synthetic.main.activity_image_preview.*
import eu.davidea.flexibleadapter.FlexibleAdapter as GroupAdapter

/**
 * 通用的媒体浏览类型，会根据 CleanCache 的数据进行分类展示
 */
class ImagePreviewActivity : BaseActivity() {

    companion object {
        // the title shown (it also picks the list) and the folder of an album
        @JvmField
        val EXTRA_TITLE: String = Strings.decode("")

        @JvmField
        val EXTRA_FOLDER: String = Strings.decode("")
    }

    /**
     * Created in onCreate. Every later method reads its groups and groupAdapter, so none of them
     * may run before onCreate.
     */
    lateinit var imageGridView: PhotoGridView<PhotoItem>

    /**
     * Set once in onCreate. The click lambda opens the viewer on this same list, at the clicked
     * item's index.
     */
    lateinit var previewImages: List<PhotoItem>

    /**
     * 初始化布局
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_preview)

        toolbar.title = intent.getStringExtra(EXTRA_TITLE)
        setSupportActionBar(toolbar)

        // The title chooses the source. Both screenshot titles map to trashPhotos. deletePending
        // and folder lists are copied into new ArrayLists, while trashPhotos and allPhotos are
        // used as they are.
        previewImages = when (toolbar.title) {
            getString(R.string.image_preview_activity_title_screenshot) -> {
                CleanCache.trashPhotos
            }
            getString(R.string.image_preview_activity_title_too_large_photo) -> {
                ArrayList(CleanCache.deletePending)
            }
            getString(R.string.album_item_all_photo) -> {
                CleanCache.allPhotos
            }
            getString(R.string.album_item_screenshot) -> {
                CleanCache.trashPhotos
            }
            else -> {
                val folderMedias = CleanCache.groupByFolder()
                // A folder that is missing from the grouped map gives an empty list, so the grid
                // below is then left without groups or adapter.
                ArrayList(folderMedias[intent.getStringExtra(EXTRA_FOLDER)] ?: ArrayList())
            }
        }

        StatusBarHelper.partialDarkMode(this).apply {
            clip()
            apply()
        }
        // Top padding equal to the status bar height keeps the content below the status bar.
        rootView.setPadding(0, StatusBarHelper.statusBarHeight, 0, 0)

        imageGridView = PhotoGridView(this)
        // The grid is added in code. It must be added before the layoutParams cast further down,
        // which relies on the params being CoordinatorLayout params.
        coordinatorLayout.addView(imageGridView)

        // Shared by the groups and the items, so any check change recomputes the delete button
        // from the grid's selectedSize.
        val onSelectionChanged = {
            updateDeleteButton(imageGridView.selectedSize)
        }
        val onItemClick = { item: MediaItem ->
            CompleteShowLauncher.start(this@ImagePreviewActivity, previewImages, previewImages.indexOf(item))
        }

        // Groups, adapter and layout manager are set up only when there is at least one photo.
        if (previewImages.isNotEmpty()) {
            val weekGroup = PhotoGroupItem<ImagePreviewItem<PhotoItem>>(
                imageGridView.context.getString(R.string.within_a_week), onSelectionChanged)
            val monthGroup = PhotoGroupItem<ImagePreviewItem<PhotoItem>>(
                imageGridView.context.getString(R.string.within_a_month), onSelectionChanged)
            val halfYearGroup = PhotoGroupItem<ImagePreviewItem<PhotoItem>>(
                imageGridView.context.getString(R.string.within_half_a_year), onSelectionChanged)
            val earlierGroup = PhotoGroupItem<ImagePreviewItem<PhotoItem>>(
                imageGridView.context.getString(R.string.half_a_year_ago), onSelectionChanged)
            // Order of adding sets the order shown: newest group first, oldest last.
            imageGridView.groups.add(weekGroup)
            imageGridView.groups.add(monthGroup)
            imageGridView.groups.add(halfYearGroup)
            imageGridView.groups.add(earlierGroup)
            imageGridView.groupAdapter = GroupAdapter(imageGridView.groups, null)

            // Three columns. The span lookup is built from the grid itself.
            val gridLayoutManager: GridLayoutManager = SmoothScrollGridLayoutManager(imageGridView.context, 3)
            gridLayoutManager.spanSizeLookup = HeaderSpanSizeLookup(imageGridView)

            // Age in seconds: up to 7 days, 30 days, 182 days, older
            for (image in previewImages) {
                // Both times are in seconds. For example, a photo added 10 days ago gives 864000,
                // which is above 604800 but within 2592000, so it goes to monthGroup.
                val elapsedSeconds = System.currentTimeMillis() / 1000 - image.dateAdded
                if (elapsedSeconds <= 604800L) {
                    weekGroup.addChild(ImagePreviewItem(image, onSelectionChanged, onItemClick))
                    continue
                }
                if (elapsedSeconds <= 2592000L) {
                    monthGroup.addChild(ImagePreviewItem(image, onSelectionChanged, onItemClick))
                    continue
                }
                val previewItem = ImagePreviewItem(image, onSelectionChanged, onItemClick)
                if (elapsedSeconds <= 15724800L) {
                    halfYearGroup.addChild(previewItem)
                    continue
                }
                earlierGroup.addChild(previewItem)
            }

            // Expand the oldest non-empty group
            when {
                // Every photo lands in exactly one group, so with a non-empty list exactly one
                // group is expanded here.
                earlierGroup.children.isNotEmpty() -> earlierGroup.expanded = true
                halfYearGroup.children.isNotEmpty() -> halfYearGroup.expanded = true
                monthGroup.children.isNotEmpty() -> monthGroup.expanded = true
                weekGroup.children.isNotEmpty() -> weekGroup.expanded = true
            }

            imageGridView.layoutManager = gridLayoutManager
            imageGridView.itemAnimator = GridItemAnimator()
            imageGridView.adapter = imageGridView.groupAdapter
            imageGridView.overScrollMode = View.OVER_SCROLL_NEVER
            // Pushes the filled groups to the adapter after it has been attached to the grid.
            imageGridView.groupAdapter.updateDataSet(imageGridView.groups, false)
        }

        // Makes the grid scroll under the app bar and fill the height of the coordinator.
        imageGridView.layoutParams.apply {
            (this as CoordinatorLayout.LayoutParams).behavior = AppBarLayout.ScrollingViewBehavior()
            height = ViewGroup.LayoutParams.MATCH_PARENT
        }

        // The button opens the dialog however many items are selected. Its label and positive
        // state come from updateDeleteButton.
        bottomButtonLayout.flashButton.setOnClickListener { showDeleteDialog(this, it) }
    }

    private fun showDeleteDialog(activity: ImagePreviewActivity, view: View) {
        val contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_delete_photos, null)

        contentView.findViewById<View>(com.clean.iandroidh.scts.banana.R.id.fu).setOnClickListener {
            onCancelDeleteClick(activity, it)
        }

        contentView.findViewById<View>(com.clean.iandroidh.scts.banana.R.id.yc).setOnClickListener {
            onConfirmDeleteClick(activity, it)
        }

        val dialog = AlertDialog.Builder(activity, R.style.custom_dialog)
            .setView(contentView)
            .setCancelable(true)
            .create()
        activity.showDialogSafely(dialog)

        // Width leaves 24dp on each side of the screen and height is fixed at 216dp. This is set
        // after the dialog is shown, on its window.
        dialog.window?.setLayout(ScreenUtils.screenWidth() - DimensionUtils.dpToPx(24 * 2), DimensionUtils.dpToPx(216))
    }

    /**
     * selectedSize is a byte count formatted for the label. Zero turns the button's positive state
     * off.
     */
    fun updateDeleteButton(selectedSize: Long) {
        bottomButtonLayout.positive = selectedSize > 0
        bottomButtonLayout.flashButton.text = getString(R.string.wx_clean_detail_delete_size_button_title,
            SizeFormatter.format(selectedSize, true))
    }

    /**
     * Collects every checked item across all groups, drops those items from their groups and
     * refreshes the adapter. The file deletion is handed to the thread pool, so the grid changes
     * at once, without waiting for the deletion.
     */
    private fun deleteSelectedImages() {
        val selectedImages = ArrayList<PhotoItem>()
        for (group in imageGridView.groups) {
            // An item counts as checked when its finished flag is set.
            val checkedItems = group.children.filter { it.finished }
            for (item in checkedItems) {
                selectedImages.add(item.item)
            }
            var removedSize = 0L
            for (item in checkedItems) {
                removedSize += item.timestamp
            }
            group.totalSize -= removedSize
            group.children.removeAll(checkedItems)
        }
        // Groups left empty are collapsed so that no empty section stays open.
        imageGridView.groups.filter { it.children.isEmpty() }.forEach { it.expanded = false }
        imageGridView.groupAdapter.updateDataSet(imageGridView.groups, false)
        ThreadPool.executor.execute { MediaRemover.delete(selectedImages, null) }
    }

    private fun onCancelDeleteClick(activity: ImagePreviewActivity, view: View) {
        activity.dismissDialog()
    }

    /**
     * The dialog is closed first. Deletion then runs right away when the permission is granted or
     * the SDK is below M. Otherwise AgreementGate decides whether to ask for the permission or
     * delete anyway.
     */
    private fun onConfirmDeleteClick(activity: ImagePreviewActivity, view: View) {
        activity.dismissDialog()
        if (ContextCompat.checkSelfPermission(activity,
                Strings.decode("")) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            AgreementGate.checkPromptInterval { showRationale ->
                if (showRationale) {
                    // Request code 0. When permission is requested, nothing is deleted in this
                    // path.
                    activity.requestPermissions(arrayOf(Strings.decode("")),
                        0)
                } else {
                    activity.deleteSelectedImages()
                    // Resets the button after a deletion, since the checked items are gone.
                    activity.updateDeleteButton(0)
                }
            }
        } else {
            activity.deleteSelectedImages()
            activity.updateDeleteButton(0)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Home finishes the activity, and the event is still passed on to super.
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

}
