/*
 * Receives each entry the native junk walk reports and adds its size to the shared total. Unless
 * the lower-cased path is already in the owner's seenPaths, it then reports the entry to the
 * owner's listener as an AppJunkInfo carrying both timestamps.
 */
package app.clean.cache;

import android.text.format.Formatter;

import com.oh.clean.data.AppJunkInfo;
import com.oh.clean.module.common.INativeCallback;

import lib.text.codec.Strings;

import kotlin.jvm.internal.Intrinsics;

import java.util.Locale;

public final class JunkProgressCallback implements INativeCallback {
    public final long[] sizeHolder;
    public final AppJunkScanner owner;

    public JunkProgressCallback(long[] sizeHolder, AppJunkScanner owner) {
        this.sizeHolder = sizeHolder;
        this.owner = owner;
    }

    @Override
    public void onProgress(String path, int dirFlag, long size, long modifiedTime, long accessTime) {
        // Null paths are dropped before they count toward the total.
        if (path == null) {
            return;
        }
        // Sizes are added even for paths rejected as duplicates below, so the total can exceed the
        // sum of the sizes the listener receives.
        sizeHolder[0] += size;
        Strings.decode("");
        Strings.decode("");
        Strings.decode("");
        Strings.decode("");
        Formatter.formatFileSize(owner.context, size);
        String normalized = path.toLowerCase(Locale.CHINA);
        Intrinsics.checkNotNullExpressionValue(normalized, Strings.decode(""));
        if (owner.seenPaths.contains(normalized)) {
            return;
        }
        // Recording the path here also stops a later callback for the same path from reporting it
        // again.
        owner.seenPaths.add(normalized);
        AppJunkInfo info = new AppJunkInfo();
        info.setPackageName("");
        info.setAppName("");
        info.setCategory(Strings.decode(""));
        info.size = size;
        info.setPath(path);
        info.modifiedTime = modifiedTime;
        info.accessTime = accessTime;
        owner.listener.onJunkFound(info);
    }
}
