/*
 * Builds and caches the content-provider authority and base URI for the app, and parses numeric
 * ids from URIs. The authority is the package name plus a fixed suffix, and the base URI is a
 * fixed prefix plus that authority. Both are kept in volatile static fields that are set once
 * under a class lock, so the first package name seen wins.
 */
package com.cyroza.engine.database;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import lib.text.codec.Strings;

public final class ProviderUris {
    public static volatile String authority;
    public static volatile Uri baseUri;

    public static Uri withPath(Uri uri, String path) {
        return uri.buildUpon().appendPath(path).build();
    }

    public static Uri appendPathAndSuffix(Uri uri, String path) {
        // appendEncodedPath adds the suffix as text that is already encoded, while appendPath
        // escapes its argument.
        return uri.buildUpon().appendPath(path).appendEncodedPath(Strings.decode("")).build();
    }

    public static String getAuthority(Context context) {
        return TextUtils.isEmpty(authority) ? buildAuthority(context.getPackageName()) : authority;
    }

    /**
     * Returns the last path segment as a long, so .../items/42 gives 42; a missing, empty or
     * non-numeric segment gives -1.
     */
    public static long getIdFromUri(Uri uri) {
        String lastSegment = uri.getLastPathSegment();
        if (TextUtils.isEmpty(lastSegment)) {
            return -1L;
        } else {
            long id;
            try {
                id = Long.parseLong(lastSegment);
            } catch (NumberFormatException e) {
                id = -1L;
            }

            return id;
        }
    }

    public static Uri getBaseUri(Context context) {
        return baseUri == null ? buildBaseUri(context.getPackageName()) : baseUri;
    }

    public static Uri buildBaseUri(String packageName) {
        if (baseUri != null) {
            return baseUri;
        } else {
            // The string is built before the lock is taken; if another thread has set baseUri in
            // the meantime, this value is dropped and theirs is returned.
            String uriString = Strings.decode("") + buildAuthority(packageName);
            synchronized(ProviderUris.class) {
                if (baseUri == null) {
                    baseUri = Uri.parse(uriString);
                }
            }

            return baseUri;
        }
    }

    public static String buildAuthority(String packageName) {
        if (TextUtils.isEmpty(authority)) {
            synchronized(ProviderUris.class) {
                if (TextUtils.isEmpty(authority)) {
                    authority = packageName.concat(Strings.decode(""));
                }
            }
        }

        return authority;
    }
}
