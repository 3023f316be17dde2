/*
 * Applies configured values from RequestSettings, plus extra headers, to an HttpURLConnection.
 * Each option has a fallback: 5000 ms for the connect timeout and 3000 ms for the read timeout.
 * The redirect, cache and interaction flags fall back to the current defaults, and -1 leaves the
 * streaming modes and If-Modified-Since unset.
 */
package com.cyroza.engine.net.request;

import android.text.TextUtils;

import lib.text.codec.Strings;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class ConnectionSettings extends RequestSettings {
    public final HashMap headers = new HashMap();

    public final void addHeader(String name, String value) {
        // Null or empty names are ignored; a repeated name replaces the earlier value.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        headers.put(name, value);
    }

    @Override
    public final void applyTo(HttpURLConnection connection) {
        connection.setConnectTimeout(getInt(Strings.decode(""), 5000));
        connection.setReadTimeout(getInt(Strings.decode(""), 3000));
        // setFollowRedirects is static, so this changes the default for every HttpURLConnection
        // created afterwards in the process.
        HttpURLConnection.setFollowRedirects(getBoolean(Strings.decode(""), HttpURLConnection.getFollowRedirects()));
        connection.setUseCaches(getBoolean(Strings.decode(""), connection.getDefaultUseCaches()));
        connection.setInstanceFollowRedirects(getBoolean(Strings.decode(""), connection.getInstanceFollowRedirects()));
        // -1 means the setting is not configured
        int chunkLen = getInt(Strings.decode(""), -1);
        if (chunkLen != -1) {
            connection.setChunkedStreamingMode(chunkLen);
        }
        int fixedLen = getInt(Strings.decode(""), -1);
        if (fixedLen != -1) {
            connection.setFixedLengthStreamingMode(fixedLen);
        }
        connection.setAllowUserInteraction(getBoolean(Strings.decode(""), HttpURLConnection.getDefaultAllowUserInteraction()));
        long ifModifiedSince = getLong(Strings.decode(""), -1L);
        if (ifModifiedSince != -1) {
            connection.setIfModifiedSince(ifModifiedSince);
        }
        if (!headers.isEmpty()) {
            for (Map.Entry entry : (Set<Map.Entry>) headers.entrySet()) {
                // setRequestProperty replaces any value already set for the same header name.
                connection.setRequestProperty((String) entry.getKey(), (String) entry.getValue());
            }
        }
    }
}
