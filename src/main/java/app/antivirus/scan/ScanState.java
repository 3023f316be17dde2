/*
 * Static fields read and written across the scan screens: a retry count, a threats flag and a list
 * of app-info entries.
 */
package app.antivirus.scan;

import com.example.libsecurity.OHAVLAppInfo;

import java.util.ArrayList;

public final class ScanState {
    public static final ScanState INSTANCE = null;
    public static int retryCount;
    public static boolean hasThreats;
    public static ArrayList<OHAVLAppInfo> threatApps = new ArrayList<>();

    public ScanState() {
    }
}
