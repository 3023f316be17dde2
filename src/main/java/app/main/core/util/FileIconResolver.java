package app.main.core.util;

import com.oh.app.R;
import com.oh.device.utils.MimeUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/** The list icon of a file by its extension (a bare extension or a whole file name). */
public final class FileIconResolver {
    private static final Set<String> DOCUMENT_TYPES = new HashSet<>(Arrays.asList(
            "txt", "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "rtf", "csv", "xml", "html", "htm"));

    private FileIconResolver() {
    }

    public static int getIconRes(String extension) {
        String name = extension == null ? "" : extension.substring(extension.lastIndexOf('/') + 1);
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ENGLISH);
        if (MimeUtils.videoTypes.contains(ext)) {
            return R.drawable.svg_file_icon_video;
        }
        if (MimeUtils.imageTypes.contains(ext)) {
            return R.drawable.svg_file_icon_image;
        }
        if (MimeUtils.audioTypes.contains(ext)) {
            return R.drawable.svg_file_icon_audio;
        }
        if (ext.equals("apk")) {
            return R.drawable.svg_file_icon_apk;
        }
        if (DOCUMENT_TYPES.contains(ext)) {
            return R.drawable.svg_file_icon_document;
        }
        return R.drawable.svg_file_icon_other;
    }
}
