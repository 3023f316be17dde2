/*
 * Removes photos from the app's shared static state after handing their paths to
 * RecycleBinManager. It then strips the items from the CleanCache lists and size counters, from
 * PhotoSelection's groups, selection and date headers, and from CompleteShowLauncher's result
 * list, and finally runs the callback.
 */
package app.media.util;

import lib.text.codec.Strings;
import app.mediacache.CleanCache;
import app.mediacache.CompleteShowLauncher;
import app.mediacache.PhotoSelection;
import photo.clean.model.PhotoItem;
import app.media.task.DateHeaderItem;
import app.recyclebin.RecycleBinManager;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;

public final class MediaRemover {

    /**
     * Invoked once after all lists are updated; removeItems accepts null and then skips it.
     */
    public interface Callback {
        void onComplete();
    }

    public static final void delete(ArrayList<PhotoItem> items, Callback callback) {
        removeItems(items, callback);
    }

    public static final void removeItems(ArrayList<PhotoItem> items, Callback callback) {
        ArrayList<String> list = new ArrayList();
        for (PhotoItem item : items) {
            list.add(item.path);
        }
        RecycleBinManager.INSTANCE.addItems(list);
        Strings.get("");
        Intrinsics.stringPlus(Strings.get(""), CollectionsKt.joinToString(items, ", ", "", "", -1, "...", null));
        for (PhotoItem item : items) {
            // totalSize drops for every item, whichever lists it was in.
            CleanCache.totalSize -= item.fileSize;
            // Checked items only leave similarPhotos; they skip the other lists and their
            // counters.
            if (item.checked) {
                CleanCache.similarPhotos.remove(item);
                continue;
            }
            CleanCache.allPhotos.remove(item);
            // A counter is reduced only when remove actually found the item, so absent items
            // change nothing.
            if (CleanCache.deletePending.remove(item)) {
                CleanCache.selectedSize -= item.fileSize;
            }
            if (CleanCache.trashPhotos.remove(item)) {
                CleanCache.freedSize -= item.fileSize;
            }
        }
        for (PhotoItem item : items) {
            // This runs before removeAll, because contains would fail once the items are gone.
            if (PhotoSelection.duplicateGroups.contains(item)) PhotoSelection.selectedTotal -= item.fileSize;
        }
        PhotoSelection.duplicateGroups.removeAll(items);
        PhotoSelection.selectedPhotos.removeAll(items);
        // Iterating a copy lets empty headers be removed from adapterItems without a
        // ConcurrentModificationException.
        for (DateHeaderItem header : new ArrayList<>(PhotoSelection.adapterItems)) {
            Iterator<app.media.task.PhotoItem> iterator = header.items.iterator();
            while (iterator.hasNext()) {
                if (items.contains(iterator.next().item)) {
                    iterator.remove();
                }
            }
            // Drop groups that no longer contain any photo
            if (header.items.isEmpty()) {
                PhotoSelection.adapterItems.remove(header);
            }
        }
        CompleteShowLauncher.resultList.removeAll(items);
        // Steps back once when the position ran past the end, e.g. size 2 and position 2 becomes
        // 1; an emptied list with position 0 gives -1.
        if (CompleteShowLauncher.resultPosition == CompleteShowLauncher.resultList.size()) {
            CompleteShowLauncher.resultPosition--;
        }
        if (callback != null) {
            callback.onComplete();
        }
    }
}
