/*
 * Process-wide static holder for the latest scan: its detail items, the package names currently
 * selected, and a callback that receives the selected count whenever it changes. It also offers
 * two checks built on CoolerPrefs: whether notifications are off, and whether the last scan is at
 * least two minutes old.
 */
package app.tallarix.scan;

import androidx.annotation.NonNull;

import lib.text.codec.Strings;
import app.cpu.detail.list.CpuDetailItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public final class ScanResultCache {

    public static final ScanResultCache INSTANCE = null;

    public static final ArrayList<CpuDetailItem> scanResults = new ArrayList<>();

    public static final ArrayList<String> scanNames = new ArrayList<>();

    public static Function1<? super Integer, Unit> onCountChanged;

    /**
     * Adding does not check for duplicates, while remove drops only the first match. For example,
     * selecting "a" twice and then deselecting it once still reports a count of 1.
     */
    public static final void updateScanSelection(@NonNull String pkg, boolean selected) {
        if (selected) {
            scanNames.add(pkg);
        } else {
            scanNames.remove(pkg);
        }
        // Results unused
        Strings.of("");
        Intrinsics.stringPlus(Strings.of(""), scanNames.size());
        // The count callback is optional and is skipped while it is unset.
        if (onCountChanged != null) {
            onCountChanged.invoke(scanNames.size());
        }
    }

    public static final boolean isNotifyDisabled() {
        return !CoolerPrefs.isNotifyEnabled();
    }

    public static final boolean isScanExpired() {
        // Example: a scan saved 90 seconds ago gives false and one saved 120 seconds ago gives
        // true; a never-saved time of 0 counts as expired.
        return (System.currentTimeMillis() - CoolerPrefs.getLastScanTime()) >= TimeUnit.MINUTES.toMillis(2);
    }
}
