/*
 * Turns each entry from the native file-type walk into a FileTypeInfo for the owner's listener and
 * adds its size to the shared total. Unlike the junk callback, it keeps dirFlag and checks no
 * seen-path list, so every non-null path is reported.
 */
package app.clean.filetype;

import android.text.format.Formatter;

import com.oh.clean.data.FileTypeInfo;
import com.oh.clean.module.common.INativeCallback;

import lib.text.codec.Strings;

public final class FileTypeProgressCallback implements INativeCallback {
    public final long[] sizeHolder;
    public final FileTypeScanner owner;

    public FileTypeProgressCallback(long[] sizeHolder, FileTypeScanner owner) {
        this.sizeHolder = sizeHolder;
        this.owner = owner;
    }

    @Override
    public void onProgress(String path, int dirFlag, long size, long modifiedTime, long accessTime) {
        // A null path is neither counted nor reported.
        if (path == null) {
            return;
        }
        sizeHolder[0] += size;
        Strings.decode("");
        Strings.decode("");
        Strings.decode("");
        Strings.decode("");
        Formatter.formatFileSize(owner.context, size);
        Strings.decode("");
        FileTypeInfo info = new FileTypeInfo();
        info.setPath(path);
        info.size = size;
        info.dirFlag = dirFlag;
        info.modifiedTime = modifiedTime;
        info.accessTime = accessTime;
        owner.listener.onFileTypeFound(info);
    }
}
