/*
 * Wraps a ValueProvider and turns its string values into typed cache limits. A default is used
 * when the value is missing, empty or not numeric. Durations are read in hours and returned in
 * milliseconds, and the size is read in kilobytes and returned in bytes.
 */
package com.cyroza.engine.cache;

import android.text.TextUtils;

import com.cyroza.engine.store.core.ValueProvider;

import lib.text.codec.Strings;

public final class CacheSettings implements ValueProvider {
    public final ValueProvider delegate;

    public CacheSettings(ValueProvider valueProvider) {
        delegate = valueProvider;
    }

    /**
     * Null, empty or non-numeric text yields defaultValue, so "abc" gives defaultValue and "42"
     * gives 42.
     */
    public static int parseInt(String str, int defaultValue) {
        if (TextUtils.isEmpty(str)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static Long parseLong(String str, long defaultValue) {
        if (TextUtils.isEmpty(str)) {
            return defaultValue;
        }
        try {
            return Long.parseLong(str);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    @Override
    public final Object get(String key) {
        // An empty key or a missing delegate yields null, which the parse helpers turn into their
        // defaults.
        if (TextUtils.isEmpty(key) || delegate == null) {
            return null;
        }
        return delegate.get(key);
    }

    public final String getString() {
        Object value = get(Strings.decode(""));
        if (!(value instanceof String)) {
            return null;
        }
        return (String) value;
    }

    public final Long getExpireMillis() {
        // Default 23 hours: 23 * 3600 * 1000 = 82,800,000 ms.
        return parseLong((String) get(Strings.decode("")), (long) 23) * 3600L * 1000L;
    }

    public final Long getRetainMillis() {
        // Same 23-hour default as the expiry window, read under its own key.
        return parseLong((String) get(Strings.decode("")), (long) 23) * 3600L * 1000L;
    }

    public final boolean isEnabled() {
        // A missing value counts as enabled; any other number, such as 0, disables.
        return parseInt((String) get(Strings.decode("")), 1) == 1;
    }

    public final Long getMaxBytes() {
        // Default 100 KB: 100 * 1024 = 102,400 bytes.
        return parseLong((String) get(Strings.decode("")), (long) 100) * 1024L;
    }

    public final int getMaxCount() {
        // 30 when unset or not a number.
        return parseInt((String) get(Strings.decode("")), 30);
    }
}
