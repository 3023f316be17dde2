package lib.core.app.module.space;

/** Where the space clean keeps the size its last storage scan found. */
public final class SpaceScanRecord {
    public static final String prefsName = "space_scan_record";
    public static final String scannedSizeKey = "scanned_size";

    private SpaceScanRecord() {
    }
}
