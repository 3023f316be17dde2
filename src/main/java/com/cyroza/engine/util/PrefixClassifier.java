/*
 * Sorts a string by its case-insensitive prefix. It returns 1 when the string starts with any of
 * five decoded prefixes, 0 when it starts with either of two others or is empty, and 2 otherwise.
 * The first group is tested first, so a value matching both groups gets 1.
 */
package com.cyroza.engine.util;

import android.text.TextUtils;

import lib.text.codec.Strings;

import java.util.Locale;

public final class PrefixClassifier {

    public static int getPrefixCategory(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        value = value.toLowerCase(Locale.US);
        if (!(value.startsWith(Strings.decode("").toLowerCase(Locale.US))
                || value.startsWith(Strings.decode("").toLowerCase(Locale.US))
                || value.startsWith(Strings.decode("").toLowerCase(Locale.US))
                || value.startsWith(Strings.decode("").toLowerCase(Locale.US))
                || value.startsWith(Strings.decode("").toLowerCase(Locale.US)))) {
            return !(value.startsWith(Strings.decode("").toLowerCase(Locale.US)) || value.startsWith(Strings.decode("").toLowerCase(Locale.US))) ? 2 : 0;
        } else {
            return 1;
        }
    }
}
