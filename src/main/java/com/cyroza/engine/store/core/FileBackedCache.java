/*
 * Keeps string-keyed values in memory, read lazily from a cache file and written back encrypted
 * with a backup copy. The first get, put, getSize or save on an empty map calls load; save copies
 * the current file to the backup before writing and restores from it on failure. A boolean
 * preference marks a main file that failed to be deleted, sending the next load to the backup.
 */
package com.cyroza.engine.store.core;

import android.text.TextUtils;

import com.cyroza.engine.file.EncryptedFileWriter;
import com.cyroza.engine.util.FileUtils;
import com.cyroza.engine.util.JsonMapParser;
import com.cyroza.engine.util.Logger;

import lib.text.codec.Strings;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * File-backed cache storage implementation with a backup copy.
 */
public final class FileBackedCache implements ValueProvider {

    public final List<CompletionListener> listeners = new CopyOnWriteArrayList<>();
    public final String path;
    public final Map values;
    public final String backupPath;
    public final PreferenceStore prefs;

    public FileBackedCache(String cachePath) {
        this.path = cachePath.endsWith(File.separator)
                ? cachePath + ""
                : cachePath + File.separator + "";
        this.values = new HashMap<>();
        this.backupPath = this.path + "";
        // AppContext must already be set through getOrCreate; otherwise getInstance returns null
        // and the PreferenceStore constructor fails on it.
        this.prefs = new PreferenceStore(AppContext.getInstance());
    }

    public final void addListener(CompletionListener listener) {
        listeners.add(listener);
    }

    private void notifyListeners() {
        for (CompletionListener listener : listeners) {
            listener.onComplete();
        }
    }

    // Unless forced, restores the cache file from its backup when it is missing or flagged
    private synchronized boolean load(boolean create) {
        if (TextUtils.isEmpty(path)) return false;

        String src = path;
        File main = new File(path);

        // Forced loads skip recovery. Example: main file missing and backup copied back, so the
        // flag is cleared, the backup deleted and the restored file parsed; if the copy fails, the
        // backup itself is parsed.
        if (!create && (!main.exists() || prefs.getBoolean(Strings.decode(""), false))) {
            File backup = new File(backupPath);
            if (backup.exists()) {
                if (FileUtils.copyFile(backup, new File(path))) {
                    prefs.putBoolean(Strings.decode(""), false);
                    backup.delete();
                } else {
                    src = backupPath;
                    File currentPath = new File(path);
                    if (currentPath.exists()) {
                        if (!currentPath.delete()) {
                            prefs.putBoolean(Strings.decode(""), true);
                        }
                    }
                }
            } else {
                // With no backup this returns before clearing, so values already in memory stay.
                Logger.debug(Strings.decode(""));
                return false;
            }
        }

        // Always clear old struct before loading fresh values
        values.clear();

        new JsonMapParser();
        // The map was cleared first, so a parse that returns null leaves the cache empty and load
        // returns false.
        Map struct = JsonMapParser.parseMap(src);
        if (struct != null) {
            values.putAll(struct);
            values.toString();
            return true;
        }
        return false;
    }

    /**
     * An empty map counts as unloaded, so a file holding no entries is re-read on every access.
     */
    private synchronized boolean isLoaded() {
        return !values.isEmpty();
    }

    private byte[] serialize() {
        try {
            JSONObject root = new JSONObject();
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) values).entrySet()) {
                Object value = entry.getValue();
                // putOpt skips null values, so entries mapped to null are not written.
                root.putOpt(entry.getKey(), value);
            }
            root.toString(4);
            return root.toString().getBytes();
        } catch (JSONException e) {
            return new byte[0];
        }
    }

    public final synchronized boolean save() {
        if (!isLoaded()) {
            load(false);
        }
        // Listeners run before the write, so they can't learn whether it succeeded.
        notifyListeners();
        boolean result = false;

        byte[] data = serialize();
        if (data.length == 0) {
            Logger.error(Strings.decode(""));
        } else {
            File regularCache = new File(path);
            File backupCache = new File(backupPath);

            // When a main file exists it must first be copied to the backup; if that copy fails
            // nothing is written.
            if (!regularCache.exists() || FileUtils.copyFile(regularCache, backupCache)) {
                if (EncryptedFileWriter.writeEncryptedFile(data, regularCache)) {
                    result = true;
                    prefs.putBoolean(Strings.decode(""), false);
                } else {
                    // Write failed: put the backup back and drop it; failing that, delete the main
                    // file and set the flag if even that fails.
                    if (FileUtils.copyFile(backupCache, regularCache)) {
                        prefs.putBoolean(Strings.decode(""), false);
                        backupCache.delete();
                    } else {
                        if (!regularCache.delete()) {
                            prefs.putBoolean(Strings.decode(""), true);
                        }
                    }
                }
            } else {
                Logger.error(Strings.decode(""));
            }
        }
        return result;
    }
    public final synchronized void put(String key, Object value) {
        if (!isLoaded()) load(false);
        if (!TextUtils.isEmpty(key)) {
            values.put(key, value);
        }
    }

    public final boolean reload() {
        // Forcing reads the main file as is; listeners hear only of a successful parse.
        boolean result = load(true);
        if (result) notifyListeners();
        return result;
    }

    @Override
    public final synchronized Object get(String key) {
        if (!isLoaded()) load(false);
        return values.get(key);
    }

    @Override
    public final synchronized int getSize() {
        if (!isLoaded()) {
            load(false);
        }
        return values.size();
    }
}
