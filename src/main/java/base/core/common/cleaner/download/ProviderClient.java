/*
 * Supplies what the download cleaner scans and how it sorts the files. downloadDirs gives the
 * folder to walk and getPermissions tells which storage grants must be asked first. The scan hands
 * each file to collectFile, which keeps regular files only and tags each with typeOf's code.
 */
package base.core.common.cleaner.download;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import com.oh.device.utils.MimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import base.core.common.cleaner.download.model.DownloadInfo;

/** The download cleaner's file source: the download folders, the kind of each file, the storage permissions it needs. */
public final class ProviderClient {
    public static final int TYPE_OTHER = 0;
    public static final int TYPE_APK = 1;
    public static final int TYPE_ARCHIVE = 2;
    public static final int TYPE_DOCUMENT = 4;
    public static final int TYPE_AUDIO = 5;
    public static final int TYPE_VIDEO = 6;

    /**
     * Extensions are stored lowercase and without the dot, matching what typeOf extracts.
     */
    private static final Set<String> ARCHIVE_TYPES = new HashSet<>(Arrays.asList(
            "zip", "rar", "7z", "tar", "gz", "tgz", "bz2", "xz"));
    private static final Set<String> DOCUMENT_TYPES = new HashSet<>(Arrays.asList(
            "txt", "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "rtf", "csv", "epub"));

    /**
     * Resolved once, when the class loads; it holds the one public Downloads path.
     */
    public static final List<String> downloadDirs = Collections.singletonList(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath());

    private ProviderClient() {
    }

    /** The storage permissions not granted yet (empty when the folders can be read and cleaned). */
    public static String[] getPermissions(Context context) {
        List<String> needed = new ArrayList<>();
        // The read permission is needed on every version.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            needed.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        // From Android 11 on the write permission grants nothing more and is never granted
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            needed.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // The array is empty when nothing is missing, meaning the scan can go ahead without a
        // request.
        return needed.toArray(new String[0]);
    }

    /** Adds a regular file to the list, with its kind. */
    public static void collectFile(File file, List<DownloadInfo> infos) {
        // Directories and paths that don't exist are skipped.
        if (!file.isFile()) {
            return;
        }
        // The size is in bytes and the time in milliseconds since the epoch; a file that can't be
        // read gives 0 for both.
        infos.add(new DownloadInfo(file.getPath(), file.getName(), file.length(), file.lastModified(), typeOf(file.getName())));
    }

    public static int typeOf(String name) {
        int dot = name.lastIndexOf('.');
        // The text after the last dot, lowercased with a fixed locale so the device language can't
        // change the letters. "Setup.APK" gives "apk", "a.tar.gz" gives "gz", and a name without a
        // dot gives "".
        String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ENGLISH);
        // Checked in order (apk, archive, document, audio, video), and the first match wins.
        if (ext.equals("apk")) {
            return TYPE_APK;
        }
        if (ARCHIVE_TYPES.contains(ext)) {
            return TYPE_ARCHIVE;
        }
        if (DOCUMENT_TYPES.contains(ext)) {
            return TYPE_DOCUMENT;
        }
        if (MimeUtils.audioTypes.contains(ext)) {
            return TYPE_AUDIO;
        }
        if (MimeUtils.videoTypes.contains(ext)) {
            return TYPE_VIDEO;
        }
        // Unknown or missing extensions fall through to TYPE_OTHER.
        return TYPE_OTHER;
    }
}
