/*
 * Keeps the recycle-bin record list as one object under a single key of a preferences store.
 * addItems moves each path through MediaFileUtils.moveToRecycleBin. It then reads the stored
 * object, appends the new records and writes it back. getItems reads the same object and defaults
 * to an empty list.
 */
package app.recyclebin;

import com.oh.app.modules.recyclebin.data.RecycleBinInfo;
import com.oh.app.modules.recyclebin.data.RecycleBinItemInfo;

import app.core.storage.prefs.PrefsStore;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static lib.text.codec.Strings.decode;

public final class RecycleBinManager {

    public final static RecycleBinManager INSTANCE = new RecycleBinManager();

    public final static PrefsStore store = PrefsStore.Companion.open(decode(""));

    public final static String storeKey = decode("");

    public static List<RecycleBinItemInfo> getItems() {
        RecycleBinInfo result = store.get(storeKey, RecycleBinInfo.class, new RecycleBinInfo(new ArrayList()));
        Intrinsics.checkNotNull(result);
        return result.items;
    }

    public static void addItems(List<String> paths) {
        Intrinsics.checkNotNullParameter(paths, decode(""));
        List<RecycleBinItemInfo> items = new ArrayList();
        for (String path : paths) {
            File file = new File(path);
            // Size is read before the move, since File.length returns 0 once the original path no
            // longer exists.
            long size = file.length();
            String newPath = MediaFileUtils.moveToRecycleBin(file);
            // A failed move leaves no record, so the list holds only files that were moved.
            if (newPath == null) continue;
            items.add(new RecycleBinItemInfo(path, newPath, size, System.currentTimeMillis()));
        }
        RecycleBinInfo recycleBinInfo = store.get(storeKey, RecycleBinInfo.class, new RecycleBinInfo(new ArrayList()));
        Intrinsics.checkNotNull(recycleBinInfo);
        recycleBinInfo.items.addAll(items);
        store.put(storeKey, recycleBinInfo);
    }

}
