package app.storage;

import android.os.Environment;

/** Size and free space of the data partition, where apps and their files live. */
public final class PoolStore {

    private PoolStore() {
    }

    public static long getTotalSpace() {
        return Environment.getDataDirectory().getTotalSpace();
    }

    public static long getFreeSpace() {
        return Environment.getDataDirectory().getUsableSpace();
    }

    // The space clean's names for the two
    public static long totalSpace() {
        return getTotalSpace();
    }

    public static long freeSpace() {
        return getFreeSpace();
    }
}
