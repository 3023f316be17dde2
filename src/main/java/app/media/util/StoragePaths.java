/*
 * Holds public storage directory paths and two four-entry name lists, and tests whether a file
 * lies under DCIM or Pictures.
 */
package app.media.util;

import android.annotation.SuppressLint;
import android.os.Environment;

import lib.text.codec.Strings;

import kotlin.text.StringsKt;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

public final class StoragePaths {

    public static final StoragePaths INSTANCE = new StoragePaths();

    /**
     * The DCIM directory path with a fixed suffix appended.
     */
    public static final String screenshotPath = Intrinsics.stringPlus(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath(), Strings.get(""));

    public static final String[] skipDirNames = new String[]{Strings.get(""), Strings.get(""), Strings.get(""), Strings.get("")};

    public static final String[] skipFileNames = new String[]{Strings.get(""), Strings.get(""), Strings.get(""), Strings.get("")};

    public static final String dcimPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();
    public static final String picturesPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();

    /**
     * The check is a case-insensitive prefix match of the file path against the DCIM path, then
     * the Pictures path. Any exception, for example from a null file, yields false.
     */
    @SuppressLint("DefaultLocale")
    public final boolean isInMediaFolder(File file) {
        try {
            String path = file.getPath();
            String lowerCase = path.toLowerCase();

            String str = dcimPath;
            String lowerCase2 = str.toLowerCase();
            if (!StringsKt.startsWith(lowerCase, lowerCase2, false)) {
                String path2 = file.getPath();
                String lowerCase3 = path2.toLowerCase();

                String str2 = picturesPath;
                String lowerCase4 = str2.toLowerCase();
                if (!StringsKt.startsWith(lowerCase3, lowerCase4, false)) {
                    return false;
                }
            }
            return true;
        } catch (Exception unused) {
            return false;
        }
    }
}
