package app.media.util;

import lib.text.codec.Strings;
import app.mediacache.CleanCache;
import app.mediacache.CompleteShowLauncher;
import app.mediacache.PhotoSelection;
import app.gallery.cleaner.core.media.data.PhotoItem;
import app.media.task.DateHeaderItem;
import app.gallery.cleaner.core.media.task.PhotoTask;
import app.recyclebin.RecycleBinManager;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;

public final class MediaRemover {

    public interface Callback {
        void onComplete();
    }

    public static final void removeItems(ArrayList<PhotoItem> items, Callback callback) {
        ArrayList<String> list = new ArrayList();
        for (PhotoItem item : items) {
            list.add(item.path);
        }
        RecycleBinManager.INSTANCE.addItems(list);
        Strings.get("");
        Intrinsics.stringPlus(Strings.get(""), CollectionsKt.joinToString$default(items, null, null, null, 0, null, null, 63, null));
        for (PhotoItem item : items) {
            CleanCache.totalSize -= item.size;
            if (item.isVideo) {
                CleanCache.videos.remove(item);
                continue;
            }
            CleanCache.photos.remove(item);
            if (CleanCache.similarPhotos.remove(item)) {
                CleanCache.similarSize -= item.size;
            }
            if (CleanCache.markedPhotos.remove(item)) {
                CleanCache.markedSize -= item.size;
            }
        }
        for (PhotoItem item : items) {
            PhotoSelection.totalSize -= item.size;
        }
        PhotoSelection.photos.removeAll(items);
        PhotoSelection.selectedPhotos.removeAll(items);
        for (DateHeaderItem header : PhotoSelection.dateGroups) {
            Iterator<PhotoTask> iterator = header.children.iterator();
            while (iterator.hasNext()) {
                if (items.contains(iterator.next().photo)) {
                    iterator.remove();
                }
            }
            // Drop groups that no longer contain any photo
            if (header.children.isEmpty()) {
                PhotoSelection.dateGroups.remove(header);
            }
        }
        CompleteShowLauncher.items.removeAll(items);
        if (CompleteShowLauncher.position == CompleteShowLauncher.items.size()) {
            CompleteShowLauncher.position--;
        }
        if (callback != null) {
            callback.onComplete();
        }
    }
}
