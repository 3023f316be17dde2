/*
 * Loads image and video rows from MediaStore into PhotoItem objects, then groups similar images
 * for a cleanup screen. loadMedia appends images to CleanCache.allPhotos and videos, marked
 * checked, to CleanCache.similarPhotos. It then adds sizes into the CleanCache totals and calls
 * callback.onFinish. loadThumbnail stores three colour hashes on each unchecked item, and
 * onItemLoaded uses similarity to place the item into a PhotoSelection group or the pending list.
 * The checked flag is what keeps video rows out of hashing and grouping.
 */
package app.mediacache

import android.database.Cursor
import android.provider.MediaStore
import lib.text.codec.Strings.decode
import f.n.h.b.a.AppContext
import app.framework.loader.ItemLoader
import app.media.util.ImageSimilarity
import app.media.task.DateHeaderItem
import app.media.task.PhotoItem as PhotoCellItem
import photo.clean.model.PhotoItem
import app.media.util.ImageSimilarity as PhotoSimilarity
import app.media.util.StoragePaths
import java.util.ArrayList

class MediaLoader(val callback: CleanCache.CleanListener?) : ItemLoader<Any>(10) {

    // Load a/v
    override fun loadMedia(): MutableList<PhotoItem>? {
        var photos = CleanCache.allPhotos
        val arrayList = ArrayList<PhotoItem>()
        // The projection comes from StoragePaths.skipDirNames, and any column read below must be
        // in it, or getColumnIndexOrThrow throws for that row.
        val query: Cursor?
        query = AppContext.getContext().contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            StoragePaths.skipDirNames,
            null,
            null,
            decode("")
        )
        if (query != null) {
            // groupId is the row position counted from 0, so the first row gets 0 and the second
            // gets 1.
            var i4 = 0
            while (query.moveToNext()) {
                // A row that throws is skipped, but the counter has already moved on. If row 2
                // fails, for example, the next stored item gets groupId 3.
                try {
                    var photoItem = PhotoItem()
                    var index = i4 + 1
                    photoItem.groupId = i4
                    i4 = index
                    photoItem.fileSize = query.getLong(query.getColumnIndexOrThrow(decode("")))
                    photoItem.dateAdded = query.getLong(query.getColumnIndexOrThrow(decode("")))
                    var string = query.getString(query.getColumnIndexOrThrow(decode("")))
                    photoItem.path = string
                    arrayList.add(photoItem)
                } catch (th: Throwable) {
                    decode("")
                    decode("") + th
                }
            }
            query.close()
        }
        // Rows are collected locally first and appended to the shared list in one call; a null
        // cursor appends nothing.
        photos.addAll(arrayList)
        val arrayList2 = ArrayList<PhotoItem>()
        val query2: Cursor?
        var photos2 = CleanCache.similarPhotos
        query2 = AppContext.getContext()
            .contentResolver
            .query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                StoragePaths.skipFileNames,
                null,
                null,
                decode("")
            )
        if (query2 != null) {
            // Numbering restarts at 0 for videos, so groupId values overlap with those of the
            // images.
            var i10 = 0
            while (query2.moveToNext()) {
                try {
                    var photoItem2 = PhotoItem()
                    var index2 = i10 + 1
                    photoItem2.groupId = i10
                    i10 = index2
                    photoItem2.fileSize = query2.getLong(query2.getColumnIndexOrThrow(decode("")))
                    photoItem2.dateAdded = query2.getLong(query2.getColumnIndexOrThrow(decode("")))
                    var string = query2.getString(query2.getColumnIndexOrThrow(decode("")))
                    photoItem2.path = string
                    // Every video row is marked checked, which makes loadThumbnail and
                    // onItemLoaded return early for it.
                    photoItem2.checked = true
                    arrayList2.add(photoItem2)
                } catch (th: Throwable) {
                    decode("")
                    decode("") + th
                }
            }
            query2.close()
        }
        photos2.addAll(arrayList2)
        // The totals cover everything currently in both CleanCache lists, not just the rows added
        // by this call.
        val arrayList3 = ArrayList<PhotoItem>()
        arrayList3.addAll(CleanCache.allPhotos);
        arrayList3.addAll(CleanCache.similarPhotos)
        for (item in arrayList3) {
            CleanCache.totalSize += item.fileSize
            // 10485760 bytes is 10 MiB. A 12,000,000-byte file goes into deletePending and
            // selectedSize, while a 10,000,000-byte file does not.
            if (item.fileSize >= 10485760) {
                CleanCache.deletePending.add(item)
                CleanCache.selectedSize += item.fileSize
            }
            decode("")
            decode("") + item.path
            // The path is lowercased before the contains test.
            if (item.path.toLowerCase().contains(decode(""))) {
                CleanCache.trashPhotos.add(item)
                CleanCache.freedSize += item.fileSize
            }
        }
        // Fires after all totals are updated and before the list is returned.
        callback?.onFinish()
        return CleanCache.allPhotos
    }

    // Decode a small bitmap of a non-video item and store its three hashes on the item
    override fun loadThumbnail(i: Int, obj: Any): Any? {

        (obj as PhotoItem).run {
            // Checked items are returned without decoding a bitmap.
            if (checked)
                return this

            // If no bitmap is decoded, the hashes stay unset and the item is still returned.
            // Channels 0, 1 and 2 are hashed from the same bitmap, which is recycled afterwards.
            PhotoSimilarity.loadAndDecode(AppContext.getContext(), this)?.run {
                redHash = ImageSimilarity.computeHash(this, 0)
                greenHash = ImageSimilarity.computeHash(this, 1)
                blueHash = ImageSimilarity.computeHash(
                    this, 2
                )
                recycle()
            }
            return this
        }

    }

    // add media to groups
    override fun onItemLoaded(z: Boolean, loadItem: Any?) {
        // When z is true, inProgress is cleared and onStart fires before this item is handled.
        if (z) {
            CleanCache.inProgress.set(false)
            callback?.onStart()
        }

        (loadItem as PhotoItem?)?.run {
            if (checked) return

            // The first existing group holding a similar item takes this item and any items from
            // removeDuplicates, and the method returns without checking later groups.
            for (group in PhotoSelection.adapterItems) {


                for (groupItem in group.items) {
                    if (PhotoSimilarity.isSimilar(this, groupItem.item)) {
                        group.addItem(PhotoCellItem(AppContext.getContext(), this))
                        PhotoSelection.selectedTotal += fileSize
                        PhotoSelection.selectedPhotos.add(this)
                        PhotoSelection.duplicateGroups.add(this)
                        var duplicates = PhotoSelection.removeDuplicates(this)
                        if (duplicates != null) {
                            for (duplicate in duplicates) {
                                group.addItem(PhotoCellItem(AppContext.getContext(), duplicate))
                                PhotoSelection.selectedTotal += duplicate.fileSize
                                PhotoSelection.selectedPhotos.add(duplicate)
                                PhotoSelection.duplicateGroups.add(duplicate)
                            }
                        }
                        return
                    }
                }
            }

            // Start a new group
            var duplicates = PhotoSelection.removeDuplicates(this)
            // With no similar group and a null result, the item waits in pendingPhotos. Otherwise
            // a new header with an empty title is created for it and the returned items.
            if (duplicates == null) {
                PhotoSelection.pendingPhotos.add(this)
            } else {

                DateHeaderItem(AppContext.getContext(), "").apply {
                    // Inside apply, this is the header, so this@run names the loaded PhotoItem.
                    addItem(PhotoCellItem(AppContext.getContext(), this@run))
                    PhotoSelection.selectedTotal += this@run.fileSize
                    PhotoSelection.selectedPhotos.add(this@run)
                    PhotoSelection.duplicateGroups.add(this@run)
                    for (duplicate in duplicates) {
                        addItem(PhotoCellItem(AppContext.getContext(), duplicate))
                        PhotoSelection.selectedTotal += duplicate.fileSize
                        PhotoSelection.selectedPhotos.add(duplicate)
                        PhotoSelection.duplicateGroups.add(duplicate)
                    }
                }.let {
                    PhotoSelection.adapterItems.add(it)
                }
            }

        }
    }


}
