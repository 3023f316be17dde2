/*
 * Thin wrapper over one SharedPreferences file opened in private mode (0), either a fixed default
 * file or a named one whose name gets a fixed prefix. Writes open a fresh editor each time;
 * without the async flag they commit synchronously and return whether the write reached storage.
 */
package com.cyroza.engine.store.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import lib.text.codec.Strings;

/**
 * Shared preferences utility
 */
public final class PreferenceStore {

    public final SharedPreferences preferences;

    //Create preferences with default name
    public PreferenceStore(Context context) {
        this.preferences = context.getSharedPreferences(Strings.decode(""), 0);
    }

    /**
     * A name already carrying the prefix is used unchanged, so passing a prefixed name reopens the
     * same file; null or empty names and a prefixed name equal to one decoded constant are
     * rejected.
     */
    public PreferenceStore(Context context, String name) {
        if (TextUtils.isEmpty(name)) {
            throw new IllegalArgumentException(Strings.decode(""));
        }

        // Add prefix if not already present
        String prefsName;

        if (!name.startsWith(Strings.decode(""))) {
            prefsName = Strings.decode("") + name;
        } else {
            prefsName = name;
        }

        if (Strings.decode("").equals(prefsName)) {
            throw new IllegalArgumentException(name + "");
        }
        this.preferences = context.getSharedPreferences(prefsName, 0);
    }

    public final boolean remove(String key) {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.remove(key);
        // commit blocks until written and returns false if the write failed.
        return editor.commit();
    }

    public final boolean putLong(String key, long value) {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    public final boolean putString(String key, String value) {
        return this.putString(key, value, false);
    }

    public final boolean putString(String key, String value, boolean async) {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putString(key, value);
        if (async) {
            // apply writes in the background, so true only means the change was queued.
            editor.apply();
            return true;
        } else {
            return editor.commit();
        }
    }

    public final boolean putBoolean(String key, boolean value) {
        return this.putBoolean(key, value, false);
    }

    public final boolean putBoolean(String key, boolean value, boolean async) {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putBoolean(key, value);
        if (async) {
            editor.apply();
            return true;
        } else {
            return editor.commit();
        }
    }

    public final long getLong(String key) {
        // A missing key reads as 0.
        return this.preferences.getLong(key, 0L);
    }

    public final String getString(String key, String defaultValue) {
        return this.preferences.getString(key, defaultValue);
    }

    public final boolean getBoolean(String key, boolean defaultValue) {
        return this.preferences.getBoolean(key, defaultValue);
    }

    public final boolean put(String key, long value) {
        return putLong(key, value);
    }

    // True when the expiry time stored under the key is missing or before the given time.
    public final boolean isExpired(String key, long time) {
        // Example: stored 1000 and time 1500 gives true; time 1000 gives false, as the check is
        // strict. A missing key reads 0, so any positive time counts as expired.
        return getLong(key) < time;
    }
}
