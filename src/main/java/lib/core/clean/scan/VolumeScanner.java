/*
 * Starts the clean service's volume scan through TaskHelper and classifies each found file before
 * handing it to the callback. Files are sorted by extension into video, image, audio or document,
 * in that order, and then by age. The listener is kept so cancel can give the same instance back
 * to the service. cancel clears it first, so cancelling twice, or before start, does nothing.
 */
package lib.core.clean.scan;

import com.oh.clean.api.TaskHelper;
import com.oh.clean.api.VolumeSpaceCancelCallback;
import com.oh.clean.api.VolumeSpaceScanCallback;
import com.oh.clean.data.CleanError;
import com.oh.clean.data.FileTypeInfo;
import com.oh.device.utils.MimeUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.clean.service.listener.ScanListener;

/**
 * The space clean's walk of the shared storage (the clean service's file-type scan): every file is
 * reported with its kind set in FileTypeInfo.type, then onComplete once the walk is over.
 */
public final class VolumeScanner {
    public static final int TYPE_OTHER = 0;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_AUDIO = 3;
    public static final int TYPE_DOCUMENT = 4;
    public static final int TYPE_INFREQUENT = 6;

    // Files of no other kind left unused this long count as infrequently used
    public static final long INFREQUENT_AGE = TimeUnit.DAYS.toMillis(30);

    /**
     * Compared against the lowercased extension. The media extension lists come from MimeUtils.
     */
    private static final Set<String> DOCUMENT_TYPES = new HashSet<>(Arrays.asList(
            "txt", "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "rtf", "csv", "epub"));

    public interface Callback {
        void onItem(FileTypeInfo info);

        void onComplete();
    }

    private ScanListener listener;

    public void start(Callback callback) {
        ScanListener scanListener = new ScanListener() {
            @Override
            public void onFileTypeFound(FileTypeInfo info) {
                // The type is stamped on the FileTypeInfo itself, with each callback's own time as
                // now.
                info.type = typeOf(info, System.currentTimeMillis());
                callback.onItem(info);
            }

            @Override
            public void onError(CleanError error) {
                // A null error is the end of the walk; an error ends it too
                callback.onComplete();
            }
        };
        listener = scanListener;
        // Completion is wired in twice: through the scan callback here and through onError.
        TaskHelper.INSTANCE.getCleanManager(new VolumeSpaceScanCallback(callback::onComplete, scanListener));
    }

    public void cancel() {
        ScanListener scanListener = listener;
        listener = null;
        if (scanListener == null) {
            return;
        }
        TaskHelper.INSTANCE.getCleanManager(new VolumeSpaceCancelCallback(scanListener));
    }

    public static int typeOf(FileTypeInfo info, long now) {
        // A null path is treated as empty, so it has no extension and falls to the age test.
        String path = info.path == null ? "" : info.path;
        // The name is what follows the last '/', and the extension what follows the name's last
        // dot. So "a.tar.gz" gives "gz", "README" gives "", and ".nomedia" gives "nomedia".
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ENGLISH);
        if (MimeUtils.videoTypes.contains(ext)) {
            return TYPE_VIDEO;
        }
        if (MimeUtils.imageTypes.contains(ext)) {
            return TYPE_IMAGE;
        }
        if (MimeUtils.audioTypes.contains(ext)) {
            return TYPE_AUDIO;
        }
        if (DOCUMENT_TYPES.contains(ext)) {
            return TYPE_DOCUMENT;
        }
        // Uses the later of the access and modified times. If both are 40 days old the file is
        // TYPE_INFREQUENT; if either is within 30 days it is TYPE_OTHER. Both at 0 means no time
        // is known, and such a file never counts as old.
        long lastUsed = Math.max(info.accessTime, info.modifiedTime);
        if (lastUsed > 0 && now - lastUsed > INFREQUENT_AGE) {
            return TYPE_INFREQUENT;
        }
        return TYPE_OTHER;
    }
}
