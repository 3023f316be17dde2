/*
 * Three fixed extension sets let callers classify a file as video, image or audio by set
 * membership, and getMimeType asks the platform's MimeTypeMap for the MIME type.
 */
package com.oh.device.utils;

import android.webkit.MimeTypeMap;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/** File kinds by extension (lower case, without the dot), and the MIME type of an extension. */
public final class MimeUtils {
    public static final Set<String> videoTypes = new HashSet<>(Arrays.asList(
            "mp4", "3gp", "3gpp", "mkv", "avi", "mov", "wmv", "flv", "webm", "m4v", "ts", "mpeg", "mpg"));
    public static final Set<String> imageTypes = new HashSet<>(Arrays.asList(
            "jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif"));
    public static final Set<String> audioTypes = new HashSet<>(Arrays.asList(
            "mp3", "amr", "aac", "wav", "m4a", "ogg", "flac", "wma", "opus", "mid", "midi"));

    private MimeUtils() {
    }

    public static String getMimeType(String extension) {
        if (extension == null) {
            return null;
        }
        // Locale.ENGLISH keeps lower-casing the same in every locale, so "JPG" becomes "jpg"; an
        // unknown extension gives null.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ENGLISH));
    }
}
