package com.cyroza.engine.detect.scan.util;

import com.cyroza.engine.scan.ScanTask;
import com.cyroza.engine.util.PrefixClassifier;

public final class ScanItemUtils {

    private ScanItemUtils() {
    }

    // True when a cloud result is older than the refresh interval for its kind of verdict
    // (intervals indexed by the signature's category; 0 or less: never refreshed).
    public static boolean matches(ScanTask item, long[] intervals) {
        if (item == null || intervals == null || intervals.length == 0) {
            return false;
        }
        int index = PrefixClassifier.getPrefixCategory(item.signature);
        if (index < 0 || index >= intervals.length) {
            index = 0;
        }
        long interval = intervals[index];
        // A cloud result keeps its query time in fileSize.
        return interval > 0 && System.currentTimeMillis() - item.fileSize > interval;
    }
}
