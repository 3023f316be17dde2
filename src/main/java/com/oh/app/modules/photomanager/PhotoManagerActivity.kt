/*
 * Lists the device's images, reduces each to three hashes, and shows groups of similar images in a
 * three-column grid of headers and thumbnails. Loading starts in onCreate when the permission is
 * already granted, or from onRequestPermissionsResult after the agreement gate and the permission
 * request. The batch loader's loadItems reads the image rows and processItem hashes each one.
 * onItemLoaded posts every result to handler, where addPhotoToGroup sorts it. A photo that matches
 * nothing waits in photos; once a later photo is found similar to it, the two leave photos and
 * form or join a group in photoGroups, which the adapter displays.
 */
package com.oh.app.modules.photomanager

import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.oh.app.R
import f.n.h.b.a.BaseActivity
import common.suite.framework.loader.BatchLoader
import app.photo.scan.ImageHashMatcher as PhotoHasher
import lib.text.codec.Strings
import app.ui.span.AgreementGate
import photo.manager.PhotoHeadItem
import app.photo.scan.ImageHashMatcher
import app.photo.scan.MediaDirs
import app.photo.scan.ScanImageInfo
import lib.common.ui.statusbar.StatusBarHelper
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.common.SmoothScrollGridLayoutManager
import eu.davidea.flexibleadapter.items.IFlexible
import unnamed.PhotoImageItem

class PhotoManagerActivity : BaseActivity() {
    companion object {
        @JvmField
        val logTag = Strings.decrypt("")

        /**
         * Groups are searched in order, and the first group holding a similar photo takes the item
         * plus every waiting photo similar to it. For example, with photos = [A, B], no groups,
         * and a new C similar only to B, no group matches, removeSimilarPhotos returns [B], photos
         * becomes [A], and a new group holds C then B.
         */
        fun PhotoManagerActivity.addPhotoToGroup(item: ScanImageInfo) {
            Strings.decrypt("") + item.mediaType
            for (group in photoGroups) {
                for (photo in group.items) {
                    if (ImageHashMatcher.isSimilarImage(item, photo.photo)) {
                        Strings.decrypt("")
                        group.addChild(PhotoImageItem(this, item))
                        removeSimilarPhotos(item)?.forEach {
                            group.addChild(PhotoImageItem(this, it))
                            Strings.decrypt("") + it.mediaType
                        }
                        // The adapter is refreshed once, after all children are added.
                        adapter.updateDataSet(photoGroups as List<IFlexible<*>>, false)
                        // Returning here keeps an item in at most one group.
                        return
                    }
                }
            }

            val similarPhotos = removeSimilarPhotos(item)
            // Null means no waiting photo matched, so the item waits in photos for a later match.
            if (similarPhotos == null) {
                Strings.decrypt("") + item.mediaType
                photos.add(item)
                return
            }

            // The label ends with the group count before this group is added, so the first group's
            // label ends in 0.
            val group = PhotoHeadItem(this, Strings.decrypt("") + photoGroups.size)
            Strings.decrypt("") + photoGroups.size
            group.addChild(PhotoImageItem(this, item))
            similarPhotos.forEach {
                group.addChild(PhotoImageItem(this, it))
                Strings.decrypt("") + it.mediaType
            }
            photoGroups.add(group)

            adapter.updateDataSet(photoGroups as List<IFlexible<*>>, false)
        }
    }

    /**
     * Assigned in onCreate before any call that starts the loader, which addPhotoToGroup depends
     * on.
     */
    lateinit var adapter: FlexibleAdapter<IFlexible<*>>
    /**
     * Hashed photos that have not yet matched anything.
     */
    val photos = java.util.ArrayList<ScanImageInfo>()
    /**
     * Also serves as the adapter's backing list, so adding a group here and calling updateDataSet
     * makes it visible.
     */
    val photoGroups = java.util.ArrayList<PhotoHeadItem>()
    /**
     * Both lists are changed only inside runnables posted to this handler.
     */
    val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_photo_manager)

        val statusBar = StatusBarHelper.with(this)
        statusBar.setup()
        statusBar.applyStyle()
        // Top padding equal to the status bar height keeps the content below the bar.
        findViewById<View>(com.oh.ad.sub.app.R.id.root_view).setPadding(0, StatusBarHelper.statusBarHeight, 0, 0)

        setSupportActionBar(findViewById<Toolbar>(com.oh.app.smartnews.R.id.toolbar))
        actionBar?.setDisplayHomeAsUpEnabled(true)

        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        adapter = FlexibleAdapter<IFlexible<*>>(photoGroups as List<IFlexible<*>>, null)
        recyclerView.adapter = adapter
        val layoutManager = SmoothScrollGridLayoutManager(this, 3)
        recyclerView.layoutManager = layoutManager
        // A header fills a whole row of three cells, and each photo takes one cell, so a group of
        // four shows a header row, a row of three and a row of one.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (adapter.getItem(position) is PhotoHeadItem) 3 else 1
            }
        }

        // When the permission is missing, the agreement gate comes first, and acceptance leads to
        // the system request whose answer arrives in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Strings.decrypt("")) == PackageManager.PERMISSION_GRANTED) {
            photoLoader.start()
        } else {
            AgreementGate.requestAgreement { accepted ->
                if (accepted) {
                    ActivityCompat.requestPermissions(this, arrayOf(Strings.decrypt("")), 0)
                } else {
                    photoLoader.start()
                }
            }
        }
    }

    /**
     * The overrides split the work: loadItems gives the full list, processItem hashes one image,
     * and onItemLoaded hands each result to the UI side.
     */
    val photoLoader = object : BatchLoader<ScanImageInfo>(10) {
        override fun loadItems(): List<ScanImageInfo> {
            val cur = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaDirs.entries, null, null, Strings.decrypt(""))

            val items = java.util.ArrayList<ScanImageInfo>()
            // A null cursor yields an empty list.
            if (cur != null) {
                var counter = 0
                while (cur.moveToNext()) {
                    try {
                        val info = ScanImageInfo()
                        // Holds the row's zero-based position in query order; the counter advances
                        // before the reads, so a row that fails still uses up its number.
                        info.mediaType = counter++
                        info.dateTaken = cur.getLong(cur.getColumnIndexOrThrow(MediaDirs.primaryName))
                        info.dateModified = cur.getLong(cur.getColumnIndexOrThrow(MediaDirs.secondaryName))
                        info.filePath = cur.getString(cur.getColumnIndexOrThrow(MediaDirs.tertiaryName))

                        items.add(info)
                    } catch (e: Throwable) {
                        Strings.decrypt("")
                        Strings.decrypt("") + e
                    }
                }
                cur.close()
            }
            return items
        }

        override fun processItem(index: Int, item: ScanImageInfo): ScanImageInfo {
            val activity = this@PhotoManagerActivity
            val path = item.filePath
            var bitmap: Bitmap? = null
            try {
                // get() blocks this thread until Glide has produced a center-cropped image of 256
                // by 256.
                val drawable = Glide.with(activity).load(path).centerCrop().submit(256, 256).get()
                val source: Bitmap? = drawable.toBitmap()
                if (source != null) {
                    try {
                        // Both paths end in a 64 by 64 bitmap scaled without filtering, and this
                        // bitmap is the only input to the hashes.
                        bitmap = Bitmap.createScaledBitmap(source, 64, 64, false)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } catch (e: Exception) {
                // Decode a downsampled copy straight from the file instead
                val size = IntArray(2)
                // A bounds-only decode reads the width and height without allocating pixels.
                val boundsOptions = BitmapFactory.Options()
                boundsOptions.inJustDecodeBounds = true
                boundsOptions.inSampleSize = 1
                BitmapFactory.decodeFile(path, boundsOptions)
                size[0] = boundsOptions.outWidth
                size[1] = boundsOptions.outHeight
                val width = size[0]
                val height = size[1]
                val options = BitmapFactory.Options()
                // For a 4000x3000 image this gives min(15, 11) = 11, which BitmapFactory rounds
                // down to 8, decoding at 500x375; values below 1 decode at full size.
                options.inSampleSize = Math.min(width / 256, height / 256)
                val decoded: Bitmap? = BitmapFactory.decodeFile(path, options)
                if (decoded != null) {
                    try {
                        bitmap = Bitmap.createScaledBitmap(decoded, 64, 64, false)
                    } catch (e2: Exception) {
                        e2.printStackTrace()
                    }
                }
            }
            // When both decodes fail, the item is still returned, just without hashes.
            if (bitmap != null) {
                item.hash0 = PhotoHasher.hash(bitmap, 0)
                item.hash1 = PhotoHasher.hash(bitmap, 1)
                item.hash2 = PhotoHasher.hash(bitmap, 2)
                // The bitmap is recycled right after hashing, since nothing else keeps it.
                bitmap.recycle()
            }
            return item
        }

        override fun onItemLoaded(last: Boolean, item: ScanImageInfo?) {
            if (item == null) {
                return
            }

            // Posting runs addPhotoToGroup one item at a time on the handler's thread, so the
            // lists and the adapter are never changed concurrently.
            handler.post {
                this@PhotoManagerActivity.addPhotoToGroup(item)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // A denial, or an interrupted request with empty arrays, gives no match here and leaves
        // loading unstarted.
        val index = permissions.indexOf(Strings.decrypt(""))
        if (index != -1 && grantResults[index] == PackageManager.PERMISSION_GRANTED) {
            photoLoader.start()
        }
    }

    /**
     * Returns null when no waiting photo is similar; otherwise it returns all similar ones in list
     * order, after taking them out of photos.
     */
    fun removeSimilarPhotos(item: ScanImageInfo): List<ScanImageInfo>? {
        var similarPhotos: ArrayList<ScanImageInfo>? = null
        photos.forEach {
            if (ImageHashMatcher.isSimilarImage(item, it)) {
                if (similarPhotos == null) {
                    similarPhotos = java.util.ArrayList<ScanImageInfo>()
                }

                similarPhotos!!.add(it)
            }
        }

        if (similarPhotos != null) {
            // Removal waits until the loop ends so photos is not changed while forEach walks it.
            photos.removeAll(similarPhotos!!)
        }

        return similarPhotos
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The toolbar's up arrow closes the screen, and the event still goes on to the superclass.
        if (id == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

}
