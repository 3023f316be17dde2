/*
 * Tells whether a file sits under the device's public DCIM or Pictures folder by comparing
 * lowercased path prefixes. The two folder paths are resolved once, when the class is first
 * loaded, and every call reuses them.
 */
package app.photo.scan;

import android.annotation.SuppressLint;
import android.os.Environment;

import lib.text.codec.Strings;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.File;

public final class MediaDirs {
    static {
        // the decoded value is not kept
        Strings.text("");
    }

    public static final String primaryName = Strings.text("");
    public static final String secondaryName = Strings.text("");
    public static final String tertiaryName = Strings.text("");
    public static final MediaDirs INSTANCE = new MediaDirs();
    /**
     * Taken once at class load; it is lowercased afresh on each comparison.
     */
    public static final String dcimPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();
    public static final String picturesPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();

    public static final String[] entries = new String[]{
            Strings.text(""),
            Strings.text(""),
            Strings.text(""),
            Strings.text("")
    };

    /**
     * Returns true when the lowercased path starts with the lowercased DCIM path, or failing that
     * the Pictures path. For example, /storage/emulated/0/DCIM/Camera/a.jpg matches via DCIM,
     * while a file in a downloads folder gives false.
     */
    @SuppressLint("DefaultLocale")
    public final boolean isInMediaDir(File file) {
        boolean result = false;
        try {
            String path = file.getPath();
            Intrinsics.checkNotNullExpressionValue(path, Strings.text(""));
            // toLowerCase without a locale uses the device's default locale, which is why the
            // DefaultLocale lint warning is suppressed.
            String lowerPath = path.toLowerCase();
            Intrinsics.checkNotNullExpressionValue(lowerPath, Strings.text(""));
            String dcim = dcimPath;
            Intrinsics.checkNotNullExpressionValue(dcim, Strings.text(""));
            String lowerDcim = dcim.toLowerCase();
            Intrinsics.checkNotNullExpressionValue(lowerDcim, Strings.text(""));
            // Pictures is checked only when DCIM does not match; a match on either one falls
            // through to set the result to true.
            if (!StringsKt.startsWith(lowerPath, lowerDcim, false)) {
                String path1 = file.getPath();
                Intrinsics.checkNotNullExpressionValue(path1, Strings.text(""));
                String lowerPath1 = path1.toLowerCase();
                Intrinsics.checkNotNullExpressionValue(lowerPath1, Strings.text(""));
                String pictures = picturesPath;
                Intrinsics.checkNotNullExpressionValue(pictures, Strings.text(""));
                String lowerPictures = pictures.toLowerCase();
                Intrinsics.checkNotNullExpressionValue(lowerPictures, Strings.text(""));
                if (!StringsKt.startsWith(lowerPath1, lowerPictures, false)) {
                    return result;
                }
            }
            result = true;
        } catch (Exception e) {
            // any failure counts as not inside a media folder
        }
        return result;
    }
}
