package app.storage;

import android.os.Environment;
import android.os.StatFs;

/** Size and free space of the data partition, where apps and their files live. */
public final class PoolStore {

    private PoolStore() {
    }

    public static long getTotalSpace() {
        return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
    }

    public static long getFreeSpace() {
        return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
    }

    // The space clean's names for the two
    public static long totalSpace() {
        return getTotalSpace();
    }

    public static long freeSpace() {
        return getFreeSpace();
    }
}
