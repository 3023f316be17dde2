/*
 * Strategy that caps files sent over mobile data at a daily byte budget, while on Wi-Fi every file
 * passes. selectFiles takes files in list order until the day's stored usage plus their sizes
 * would reach maxBytes, and it records the size of each chosen file. The delete callbacks add
 * those recorded sizes to the day's total in preferences. usedBytes is static, so all instances
 * share one counter, and -1 marks it as not yet loaded.
 */
package com.cyroza.engine.cache;

import android.text.TextUtils;

import com.cyroza.engine.store.core.EngineContext;
import com.cyroza.engine.store.core.PreferenceStore;
import com.cyroza.engine.util.NetworkUtils;

import lib.text.codec.Strings;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class DailyTrafficCache extends CacheStrategy {
    /**
     * Absolute path to length at selection time; entries are not removed here, so a deletion
     * credits the size the file had when it was selected.
     */
    public final Map fileSizes;
    public String currentDate;
    public static long usedBytes = -1;

    public DailyTrafficCache(EngineContext engineContext) {
        super(engineContext);
        fileSizes = new HashMap();
    }

    /**
     * Returns false without touching usage when not on mobile data, so deletions on other networks
     * are not charged.
     */
    private boolean refreshIfEnabled() {
        if (!NetworkUtils.isMobileConnected(getEngine().getContext())) {
            return false;
        }
        updateDailyUsage();
        return true;
    }

    // Reloads the stored usage when the day changes or nothing was loaded yet.
    private synchronized void updateDailyUsage() {
        long now = System.currentTimeMillis();
        String date = new SimpleDateFormat(Strings.decode(""), Locale.getDefault()).format(new Date(now));
        if (TextUtils.equals(currentDate, date) && usedBytes != -1) {
            return;
        }
        currentDate = date;
        // Each date fills the same pattern, giving one stored counter per day.
        String key = String.format(Strings.decode(""), date);
        PreferenceStore store = getEngine().getPreferences();
        usedBytes = store.getLong(key);
    }

    @Override
    public final List selectFiles(List allFiles) {
        if (NetworkUtils.isWifiConnected(getEngine().getContext())) {
            return allFiles;
        }
        List selected = new ArrayList();
        if (!NetworkUtils.isMobileConnected(getEngine().getContext())) {
            // On neither Wi-Fi nor mobile data, nothing is selected.
            return selected;
        }
        updateDailyUsage();
        long selectedBytes = 0;
        for (int i = 0; i < allFiles.size(); i++) {
            File file = (File) allFiles.get(i);
            long fileSize = file.length();
            selectedBytes += fileSize;
            // Example: maxBytes 102,400 and usedBytes 90,000 with files of 8,000 and 5,000 bytes.
            // The first makes 98,000 and is taken; the second makes 103,000 and ends the loop. The
            // crossing file and every later one are left out.
            if (usedBytes + selectedBytes >= getMaxBytes()) {
                break;
            }
            fileSizes.put(file.getAbsolutePath(), fileSize);
            selected.add(file);
        }
        return selected;
    }

    @Override
    public final boolean isValid(File file) {
        // Files shorter than 20 bytes are rejected.
        return file.exists() && file.length() >= 20;
    }

    @Override
    public final void onFileDeleted(File file) {
        if (refreshIfEnabled()) {
            Long size = (Long) fileSizes.get(file.getAbsolutePath());
            // A file never selected is charged zero.
            addUsage(size != null ? size : 0);
        }
    }

    // Stores today's total and drops yesterday's entry.
    private synchronized void addUsage(long bytes) {
        // Relies on updateDailyUsage having loaded usedBytes; refreshIfEnabled does that before
        // both callers get here.
        usedBytes += bytes;
        PreferenceStore store = getEngine().getPreferences();
        long now = System.currentTimeMillis();
        SimpleDateFormat dateFormat = new SimpleDateFormat(Strings.decode(""), Locale.getDefault());
        String todayStr = dateFormat.format(new Date(now));
        store.putLong(String.format(Strings.decode(""), todayStr), usedBytes);
        // Only the key for the date 86,400,000 ms earlier is removed; keys for older dates are
        // left in place.
        String yesterdayStr = dateFormat.format(new Date(now - 86400000));
        store.remove(String.format(Strings.decode(""), yesterdayStr));
    }

    @Override
    public final void onFilesDeleted(List files) {
        if (refreshIfEnabled()) {
            long totalSize = 0;
            for (int i = 0; i < files.size(); i++) {
                File file = (File) files.get(i);
                Long size = (Long) fileSizes.get(file.getAbsolutePath());
                if (size != null) {
                    totalSize += size;
                }
            }
            addUsage(totalSize);
        }
    }
}
