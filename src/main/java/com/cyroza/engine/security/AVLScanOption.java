/*
 * A mutable set of options for one native scan. copy returns a new object holding the same field
 * values. getOptions can add the cloud bit without changing the stored mode.
 */
package com.cyroza.engine.security;

// Options of one native scan: the mode bits (2 = cloud), category and log options, limits and flags.
public final class AVLScanOption {
    /**
     * Starts at 1; setOptions replaces the whole mode, bits included.
     */
    public int scanMode = 1;
    public int scanCategoryOption;
    public int scanLogOption;
    public long flags;
    public int limit;
    public String path;

    public AVLScanOption copy() {
        AVLScanOption copy = new AVLScanOption();
        copy.scanMode = scanMode;
        copy.scanCategoryOption = scanCategoryOption;
        copy.scanLogOption = scanLogOption;
        copy.flags = flags;
        copy.limit = limit;
        copy.path = path;
        return copy;
    }

    public void setFlags(long flags) {
        this.flags = flags;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setOptions(int options) {
        this.scanMode = options;
    }

    public int getOptions(boolean withCloud) {
        // Mode 1 with cloud gives 3; mode 3 stays 3; without cloud the stored mode comes back as
        // it is, even if bit 2 is set.
        return withCloud ? scanMode | 2 : scanMode;
    }

    public int getScanMode() {
        return scanMode;
    }

    public int getScanCategoryOption() {
        return scanCategoryOption;
    }

    public int getScanLogOption() {
        return scanLogOption;
    }

    public long[] getExtraOptions() {
        // Flags come first and the limit second, with the limit widened to long.
        return new long[]{flags, limit};
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
