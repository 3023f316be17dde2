package app.drarebex.detail.model;

import com.oh.clean.data.AppJunkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 *  静态保存的垃圾文件列表
 */
public final class JunkInfoCache {

    public static final JunkInfoCache NONE;

    static {
        NONE = null;
    }

    public static final List<AppJunkInfo> selectedJunkItems = new ArrayList();
    public static final List<AppJunkInfo> scannedJunkItems = new ArrayList<>();
    // The list handed to a detail screen, and the list of what it deleted, under the detail screens' names.
    public static final List<AppJunkInfo> selectedJunks = selectedJunkItems;
    public static final List<AppJunkInfo> items = selectedJunkItems;
    public static final List<AppJunkInfo> deletedJunks = scannedJunkItems;
}
