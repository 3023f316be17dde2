/*
 * Small string helpers: lowercasing with an empty fallback, taking the last piece of a split,
 * comparing version strings segment by segment, and mapping one decoded constant to "".
 */
package com.cyroza.engine.util;

import android.text.TextUtils;

import lib.text.codec.Strings;

import java.util.Locale;

public final class StringUtils {
    public static String toLowerOrEmpty(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // Locale.US keeps lowercasing independent of the device language, which can otherwise
        // change letters such as I.
        return text.toLowerCase(Locale.US);
    }

    public static String lastSegmentOr(String text, String fallback) {
        if (!TextUtils.isEmpty(text)) {
            // String.split drops trailing empty pieces, so the last non-empty segment is normally
            // taken; empty text or an empty last piece gives the fallback.
            String[] lastPos = text.split(Strings.decode(""));
            text = lastPos[lastPos.length - 1];
            if (!TextUtils.isEmpty(text)) {
                return text;
            }
        }
        return fallback;
    }

    public static int compareVersions(String version1, String version2) {
        // Empty versions sort first, and only the sign of the result matters. Segments are
        // compared as integers, and one that does not parse counts as Integer.MAX_VALUE. Equal
        // numbers fall back to string order, so "01" sorts before "1". When all shared segments
        // match, the shorter version is smaller: segments [1] against [1, 0] give -1.
        if (TextUtils.isEmpty(version1) && TextUtils.isEmpty(version2)) {
            return 0;
        }
        if (TextUtils.isEmpty(version1)) {
            return -1;
        }
        if (TextUtils.isEmpty(version2)) {
            return 1;
        }
        int ret;
        String[] split1 = version1.split(Strings.decode(""));
        String[] split2 = version2.split(Strings.decode(""));
        int index = 0;
        int len = Math.min(split1.length, split2.length);
        while (index <= len) {
            if (index == split1.length) {
                return index == split2.length ? 0 : -1;
            } else {
                if (index == split2.length) {
                    return 1;
                }
                int num1 = Integer.MAX_VALUE;
                int num2 = Integer.MAX_VALUE;
                try {
                    num1 = Integer.parseInt(split1[index]);
                } catch (Exception e) {
                }
                try {
                    num2 = Integer.parseInt(split2[index]);
                } catch (Exception e) {
                }
                if (num1 != num2) {
                    return num1 - num2;
                }
                ret = split1[index].compareTo(split2[index]);
                if (ret != 0) {
                    return ret;
                }
                index++;
            }
        }
        return 0;
    }

    public static String nonEmptyOrEmpty(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // Text equal to one decoded constant also becomes ""; any other text is returned
        // unchanged.
        return TextUtils.equals(Strings.decode(""), text) ? "" : text;
    }
}
