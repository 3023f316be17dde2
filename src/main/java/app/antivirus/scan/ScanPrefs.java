/*
 * Keeps scan state in a named preference store: started, finished and danger flags, plus a list of
 * string items. The list is stored as one string in which every item is followed by the separator,
 * and reads split it back. Each accessor except isScanDue looks up the store by name on every
 * call; isScanDue reads the prefs field opened at class load.
 */
package app.antivirus.scan;

import lib.text.codec.Strings;
import app.core.storage.prefs.PrefsStore;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.List;

public final class ScanPrefs {
    public static final String prefsName = Strings.decode("");
    public static final String defaultTag = Strings.decode("");
    public static final String lastScanTimeKey;
    public static final String finishedKey;
    public static final String scanStartedKey;
    public static final String dangerKey;
    public static final String listKey;
    public static final PrefsStore prefs;

    static {
        Strings.decode("");
        lastScanTimeKey = Strings.decode("");
        finishedKey = Strings.decode("");
        scanStartedKey = Strings.decode("");
        dangerKey = Strings.decode("");
        listKey = Strings.decode("");
        prefs = PrefsStore.Companion.of(Strings.decode(""));
    }

    public static final boolean isFinished() {
        return PrefsStore.Companion.of(prefsName).getBoolean(finishedKey, false);
    }

    public static final void setFinished(boolean finished) {
        PrefsStore.Companion.of(prefsName).putBoolean(finishedKey, finished);
    }

    public static final void setDangerFlag(boolean hasThreat) {
        PrefsStore.Companion.of(prefsName).putBoolean(dangerKey, hasThreat);
    }

    public static final boolean getDangerFlag() {
        return PrefsStore.Companion.of(prefsName).getBoolean(dangerKey, false);
    }

    public static final void addItem(String item) {
        Intrinsics.checkNotNullParameter(item, Strings.decode(""));
        // Duplicates are kept: the item is appended even if it is already present, and the whole
        // list is rewritten.
        ArrayList<String> list = getItemList();
        list.add(item);
        saveItems(list);
    }

    public static final void removeItem(String item) {
        Intrinsics.checkNotNullParameter(item, Strings.decode(""));
        ArrayList<String> list = getItemList();
        // ArrayList.remove drops only the first equal entry, and the store is written only when
        // something was removed.
        if (list.remove(item)) {
            saveItems(list);
        }
    }

    public static final ArrayList<String> getItemList() {
        ArrayList<String> result = new ArrayList<>();
        String raw = PrefsStore.Companion.of(prefsName).getString(listKey, "");
        // A missing or null value becomes the empty string. Empty pieces from the split are
        // dropped by the length check. For example, with the separator written as |, saving a and
        // b stores a|b|, which splits into a, b and an empty piece and reads back as [a, b]. An
        // item that contains the separator comes back as several items.
        List<String> entries = StringsKt.split(raw != null ? raw : "", new String[]{itemSeparator}, false, 0);
        for (String entry : entries) {
            if (entry.length() > 0) {
                result.add(entry);
            }
        }
        return result;
    }

    /**
     * Every entry, the last included, is followed by the separator, and an empty list stores an
     * empty string.
     */
    public static final void saveItems(ArrayList<String> itemList) {
        StringBuilder buffer = new StringBuilder();
        for (String entry : itemList) {
            buffer.append(entry);
            buffer.append(itemSeparator);
        }
        PrefsStore prefsStore = PrefsStore.Companion.of(prefsName);
        String key = listKey;
        String serialized = buffer.toString();
        Intrinsics.checkNotNullExpressionValue(serialized, Strings.decode(""));
        prefsStore.putString(key, serialized);
    }

    public static final void setStarted(boolean started) {
        PrefsStore.Companion.of(prefsName).putBoolean(scanStartedKey, started);
    }

    public static final boolean isStarted() {
        return PrefsStore.Companion.of(prefsName).getBoolean(scanStartedKey, false);
    }

    // Due when no scan was recorded yet or the last one is at least 30 minutes old
    public static final boolean isScanDue() {
        long lastScanTime = prefs.getLong(lastScanTimeKey, 0L);
        // A stored time of 0 means no scan was recorded. A scan 1,799,999 ms ago is not due, but
        // one 1,800,000 ms ago is. A clock set back gives a negative difference, so the scan is
        // not due.
        return lastScanTime == 0L || System.currentTimeMillis() - lastScanTime >= 1800000;
    }

    // The protection rows of the virus scan, counted on the home screen's security badge: real-time
    // protection, clipboard and browsing history (the fourth, app lock, is SecurityStatus)
    public static final boolean isRealTimeProtectionOn() {
        // Each protection check returns one stored flag: this one the started flag, the next the
        // danger flag, and the last the finished flag.
        return isStarted();
    }

    public static final boolean isSafeBrowsingOn() {
        return getDangerFlag();
    }

    public static final boolean isInstallScanOn() {
        return isFinished();
    }

    // One separator for the trusted-app list, written and split alike
    public static final String itemSeparator = Strings.decode("");
}
