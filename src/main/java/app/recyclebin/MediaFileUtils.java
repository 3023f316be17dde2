/*
 * Moves a file into a recycle folder under external storage and drops its MediaStore image row, or
 * moves a file to a given path and adds an image row for it. moveToRecycleBin builds the target
 * name from the hex hash of the original path plus the file name and renames the file. Only after
 * a successful rename does it delete the row matching the old path. insertMediaEntry works the
 * other way and writes a row whose data path is the destination.
 */
package app.recyclebin;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.Environment;
import android.provider.MediaStore;

import f.n.h.b.a.AppContext;

import kotlin.io.FilesKt;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

import static lib.text.codec.Strings.decode;

public final class MediaFileUtils {

    /**
     * Returns the new full path, or null when the rename fails or any step throws; in those cases
     * the media row is left in place.
     */
    public static final String moveToRecycleBin(File $this$moveToRecycleBin) {
        Intrinsics.checkNotNullParameter($this$moveToRecycleBin, decode(""));
        String dstFolder = Environment.getExternalStorageDirectory() + decode("");
        // Integer.toHexString writes a negative hash as eight hex digits, so a path whose hashCode
        // is -1 gives a name starting with ffffffff_ followed by the file name and a fixed suffix;
        // the same path always maps to the same name.
        String dstName = Intrinsics.stringPlus(Integer.toHexString($this$moveToRecycleBin.getPath().hashCode()) + "_" + $this$moveToRecycleBin.getName(), decode(""));
        Intrinsics.checkNotNullParameter($this$moveToRecycleBin, decode(""));
        Intrinsics.checkNotNullParameter(dstFolder, decode(""));
        Intrinsics.checkNotNullParameter(dstName, decode(""));
        try {
            File file = new File(dstFolder);
            if (!file.exists()) file.mkdirs();
            File dstPath = new File(file, dstName);
            if (!dstPath.exists()) dstPath.createNewFile();
            if (!$this$moveToRecycleBin.renameTo(dstPath)) return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Remove the media entry that still points at the original path
        ContentResolver context = AppContext.getContext().getContentResolver();
        Intrinsics.checkNotNullExpressionValue(context, decode(""));
        String selection = decode("");
        String[] selectionArgs = new String[]{$this$moveToRecycleBin.getPath()};
        // Runs only after the rename succeeded, with the original path bound as the selection
        // argument.
        context.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection, selectionArgs);
        
        return dstFolder + "/" + dstName;
    }

    /**
     * Exceptions are caught and printed, including a dstPath with no parent, whose getParentFile
     * is null; the row is inserted whatever renameTo returns.
     */
    public static final void insertMediaEntry(File $this$insertToMediaStore, String dstPath) {
        Intrinsics.checkNotNullParameter($this$insertToMediaStore, decode(""));
        Intrinsics.checkNotNullParameter(dstPath, decode(""));
        try {
            File file2 = new File(dstPath);
            File folder = file2.getParentFile();
            if (!folder.exists()) folder.mkdirs();
            if (!file2.exists()) file2.createNewFile();
            $this$insertToMediaStore.renameTo(file2);

            ContentValues values = new ContentValues();
            values.put(decode(""), decode(""));

            values.put(decode(""), decode(""));
            values.put(decode(""), "");
            // getExtension takes the text after the last dot, so photo.JPG gives JPG, which is
            // appended to a fixed prefix.
            values.put(decode(""), Intrinsics.stringPlus(decode(""), FilesKt.getExtension($this$insertToMediaStore)));

            values.put(decode(""), System.currentTimeMillis());
            values.put(decode(""), System.currentTimeMillis());
            values.put(decode(""), file2.getPath());
            ContentResolver resolver = AppContext.getContext().getContentResolver();
            Intrinsics.checkNotNullExpressionValue(resolver, decode(""));
            resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            decode("");
            e.getMessage();
            e.printStackTrace();
        }
    }

}
