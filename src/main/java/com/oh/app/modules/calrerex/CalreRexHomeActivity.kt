/*
 * Home screen for photo cleaning. It checks a runtime permission and then starts a media scan
 * through MediaLoader, which first clears the shared CleanCache and PhotoSelection state. The scan
 * listener's callbacks are posted to a main-thread Handler. There they reveal the category areas,
 * wire their taps and fill in counts, sizes and up to four duplicate thumbnails. dataLoaded
 * records that the first callback has run, so onStart refreshes the figures each time the screen
 * comes back from the activities it opens.
 */
package com.oh.app.modules.calrerex

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.oh.app.R
import com.oh.app.modules.recyclebin.RecycleBinActivity

import kotlinx.android.synthetic.main.activity_photo_video_clean_home.*

import app.core.framework.analytics.Analytics
import f.n.h.b.a.BaseActivity
import lib.text.codec.Strings
import app.ui.span.AgreementGate
import app.mediacache.CleanCache
import app.mediacache.MediaLoader
import app.mediacache.PhotoSelection
import photo.clean.model.PhotoItem
import app.util.SizeFormatter
import lib.common.ui.statusbar.StatusBarHelper
class CalreRexHomeActivity : BaseActivity() {

    private val eventName: String = Strings.decode("")
    /**
     * A no-argument Handler binds to the looper of the thread that builds it, which for an
     * activity is the main thread, so view updates from the listener run there whatever thread
     * MediaLoader calls them from.
     */
    private val handler = Handler()
    /**
     * Set only in onScanFinishedUi; until then onStart does not redraw, because the shared cache
     * has just been cleared or is still filling.
     */
    private var dataLoaded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo_video_clean_home)
        setSupportActionBar(toolbar)
        val statusBarHelper = StatusBarHelper.create(this)
        statusBarHelper.setupTransparent()
        statusBarHelper.applyLayout()
        // The status bar was made transparent above, so the root is pushed down by its height to
        // keep content from drawing under it.
        root_view.setPadding(0, StatusBarHelper.statusBarHeight, 0, 0)
        recyclerBinView.setOnClickListener { openRecycleBin() }
        if (ContextCompat.checkSelfPermission(this, Strings.decode("")) == PackageManager.PERMISSION_GRANTED) {
            startScan()
        } else {
            // Either ask for the permission or scan with what is accessible
            AgreementGate.checkPromptInterval { allow ->
                if (allow) {
                    // Request code 0 is not checked later; onRequestPermissionsResult finds the
                    // permission by name instead.
                    ActivityCompat.requestPermissions(this, arrayOf(Strings.decode("")), 0)
                } else {
                    // When the gate declines to prompt, the scan still runs without the
                    // permission.
                    retryScan()
                }
            }
        }
        Analytics.logEvent(Strings.decode(""), null)
    }

    private fun startScan() {
        Strings.decode("")
        progressBar.visibility = View.VISIBLE
        // onStart from the loader leads to onScanFinishedUi, which marks data loaded and binds
        // taps. onFinish leads to onScanUpdated, which refreshes the statistics.
        val listener = object : CleanCache.CleanListener {
            override fun onStart() {
                handler.post { onScanFinishedUi() }
            }

            @SuppressLint("")
            override fun onFinish() {
                handler.post { onScanUpdated() }
            }
        }
        // Reset the cached results and rescan only when no scan is running
        if (!CleanCache.inProgress.get()) {
            CleanCache.inProgress.set(true)
            CleanCache.allPhotos.clear()
            CleanCache.similarPhotos.clear()
            CleanCache.deletePending.clear()
            CleanCache.trashPhotos.clear()
            CleanCache.totalSize = 0
            CleanCache.selectedSize = 0
            CleanCache.freedSize = 0
            PhotoSelection.duplicateGroups.clear()
            PhotoSelection.selectedTotal = 0
            PhotoSelection.adapterItems.clear()
            PhotoSelection.pendingPhotos.clear()
            MediaLoader(listener).start()
        }
    }

    private fun onScanUpdated() {
        updateStatistics()
    }

    /**
     * Category taps are bound only here, so tapping an area before the first scan callback does
     * nothing.
     */
    private fun onScanFinishedUi() {
        dataLoaded = true
        progressBar.visibility = View.GONE
        duplicatePhotoArea.setOnClickListener { openDuplicatePhotos() }
        tooLargePhotoArea.setOnClickListener { openTooLargePhotos() }
        screenshotArea.setOnClickListener { openScreenshots() }
        albumArea.setOnClickListener { openAlbum() }
        updateDuplicatePreview()
    }

    @SuppressLint("")
    private fun updateDuplicatePreview() {
        // Zero shows in grey and any other size in red; updateStatistics applies the same rule to
        // its three sizes.
        val duplicateSize = PhotoSelection.selectedTotal
        duplicatePhotoSizeTextView.setTextColor(resources.getColor(if (duplicateSize == 0L) R.color.size_grey else R.color.size_red))
        duplicatePhotoSizeTextView.text = SizeFormatter.formatSpaceSize(duplicateSize, true)
        // A copy is indexed below, so later changes to the shared list do not shift the positions
        // read here.
        val previewPhotos = PhotoSelection.duplicateGroups.toMutableList()
        Strings.decode("") + previewPhotos.size
        // Thumbnails fill slots in order, one per group, up to four slots.
        when (previewPhotos.size) {
            0 -> {
                duplicatePreviewArea.visibility = View.GONE
            }
            1 -> {
                duplicatePreviewArea.visibility = View.VISIBLE
                loadPreviewImage(duplicatePreviewImage1, previewPhotos[0])
            }
            2 -> {
                duplicatePreviewArea.visibility = View.VISIBLE
                loadPreviewImage(duplicatePreviewImage1, previewPhotos[0])
                loadPreviewImage(duplicatePreviewImage2, previewPhotos[1])
            }
            3 -> {
                duplicatePreviewArea.visibility = View.VISIBLE
                loadPreviewImage(duplicatePreviewImage1, previewPhotos[0])
                loadPreviewImage(duplicatePreviewImage2, previewPhotos[1])
                loadPreviewImage(duplicatePreviewImage3, previewPhotos[2])
            }
            4 -> {
                duplicatePreviewArea.visibility = View.VISIBLE
                loadPreviewImage(duplicatePreviewImage1, previewPhotos[0])
                loadPreviewImage(duplicatePreviewImage2, previewPhotos[1])
                loadPreviewImage(duplicatePreviewImage3, previewPhotos[2])
                loadPreviewImage(duplicatePreviewImage4, previewPhotos[3])
            }
            else -> {
                duplicatePreviewArea.visibility = View.VISIBLE
                loadPreviewImage(duplicatePreviewImage1, previewPhotos[0])
                loadPreviewImage(duplicatePreviewImage2, previewPhotos[1])
                loadPreviewImage(duplicatePreviewImage3, previewPhotos[2])
                loadPreviewImage(duplicatePreviewImage4, previewPhotos[3])
                duplicatePreviewMoreForeground.visibility = View.VISIBLE
                duplicatePreviewMoreTextView.visibility = View.VISIBLE
                // With 7 groups, four thumbnails load and the label ends in 7 - 3 = 4.
                duplicatePreviewMoreTextView.text = Strings.decode("") + (previewPhotos.size - 3)
            }
        }
    }

    /**
     * Every value is read from CleanCache. The album label repeats totalSize, and the second count
     * comes from similarPhotos.
     */
    private fun updateStatistics() {
        val totalSize = CleanCache.totalSize
        photoAmountTextView.text = CleanCache.getAllPhotos().size.toString()
        videoAmountTextView.text = CleanCache.similarPhotos.toMutableList().size.toString()
        totalOccupySizeTextView.text = Strings.decode("") + SizeFormatter.formatSpaceSize(totalSize, true)
        val tooLargeSize = CleanCache.selectedSize
        tooLargePhotoSizeTextView.setTextColor(resources.getColor(if (tooLargeSize == 0L) R.color.size_grey else R.color.size_red))
        tooLargePhotoSizeTextView.text = SizeFormatter.formatSpaceSize(tooLargeSize, true)
        val screenShotSize = CleanCache.freedSize
        screenshotSizeTextView.setTextColor(resources.getColor(if (screenShotSize == 0L) R.color.size_grey else R.color.size_red))
        screenshotSizeTextView.text = SizeFormatter.formatSpaceSize(screenShotSize, true)
        albumSizeTextView.setTextColor(resources.getColor(if (CleanCache.totalSize == 0L) R.color.size_grey else R.color.size_red))
        albumSizeTextView.text = SizeFormatter.formatSpaceSize(CleanCache.totalSize, true)
    }

    private fun loadPreviewImage(view: AppCompatImageView, photo: PhotoItem) {
        // Once the activity is finishing, no Glide load is started, so a late scan callback does
        // not tie a request to a closing activity.
        if (isFinishing) return
        view.visibility = View.VISIBLE
        com.bumptech.glide.Glide.with(this).load(photo.path).centerCrop().into(view)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A permission not in the result array gives -1 and is ignored. A denial leaves the screen
        // without a scan.
        val index = permissions.indexOf(Strings.decode(""))
        if (index < 0) return
        // startScan is guarded by the inProgress flag, so granting while a scan runs does not
        // restart it.
        if (grantResults[index] == PackageManager.PERMISSION_GRANTED) startScan()
    }

    /**
     * After a category screen has changed the shared cache, returning here redraws the sizes and
     * previews, but only once the first scan callback has run.
     */
    override fun onStart() {
        super.onStart()
        if (dataLoaded) {
            updateStatistics()
            updateDuplicatePreview()
        }
    }

    /**
     * The home arrow finishes the activity, and the item is still passed to the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun openDuplicatePhotos() {
        startActivity(Intent(this, DuplicatePhotosActivity::class.java))
        Analytics.logEvent(Strings.decode(""), null)
    }

    private fun openTooLargePhotos() {
        val intent = Intent(this, ImagePreviewActivity::class.java)
        intent.putExtra(ImagePreviewActivity.EXTRA_TITLE, getString(R.string.image_preview_activity_title_too_large_photo))
        startActivity(intent)
        Analytics.logEvent(Strings.decode(""), null)
    }

    private fun openScreenshots() {
        val intent = Intent(this, ImagePreviewActivity::class.java)
        intent.putExtra(ImagePreviewActivity.EXTRA_TITLE, getString(R.string.image_preview_activity_title_screenshot))
        startActivity(intent)
        Analytics.logEvent(Strings.decode(""), null)
    }

    private fun openAlbum() {
        startActivity(Intent(this, AlbumActivity::class.java))
        Analytics.logEvent(Strings.decode(""), null)
    }

    private fun openRecycleBin() {
        val intent = Intent(this, RecycleBinActivity::class.java)
        // CLEAR_TOP with SINGLE_TOP brings back an existing RecycleBinActivity in this task
        // instead of stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)
    }

    /**
     * Called when the permission prompt is skipped. Like every other path it goes through
     * startScan's inProgress guard.
     */
    private fun retryScan() {
        startScan()
    }
}
