/*
 * Deletes a file or a whole directory tree, going depth first so that each directory is emptied
 * before its own delete is attempted. A path that does not exist leads to no deletion. On API 26
 * and above a file is removed with Files.delete, while older versions use File.delete. Exceptions
 * from deleting a file or a directory are caught, so a failure on one entry does not stop the
 * walk.
 */
package app.mireria.scan;

import android.os.Build;

import lib.text.codec.Strings;

import java.io.File;
import java.nio.file.Files;

import kotlin.jvm.internal.Intrinsics;

public final class RecursiveFileDeleter {
    public static final String TAG = Strings.decode("");
    public static final RecursiveFileDeleter instance = new RecursiveFileDeleter();
    public static final RecursiveFileDeleter INSTANCE = instance;

    public static void delete(File file) {
        deleteRecursively(file);
    }

    /**
     * Visits children first, because a directory can only be deleted once it is empty. When
     * listFiles returns null, nothing is removed for that path.
     */
    public static void deleteRecursively(File file) {
        File[] listFiles;
        Intrinsics.checkNotNullParameter(file, Strings.decode(""));
        if (!file.exists()) {
            Intrinsics.stringPlus(Strings.decode(""), file.getPath());
        } else if (file.isFile()) {
            try {
                if (Build.VERSION.SDK_INT >= 26) {
                    // Files.delete reports a failure by throwing an exception, which the catch
                    // below absorbs. File.delete instead returns false, and that result is
                    // ignored.
                    Files.delete(file.toPath());
                } else {
                    file.delete();
                    Strings.decode("");
                    Strings.decode("");
                    file.getPath();
                }
            } catch (Exception e2) {
                String message = Strings.decode("") + e2 + Strings.decode("")
                        + file.getPath();
            }
        } else if ((listFiles = file.listFiles()) != null) {
            for (File file2 : listFiles) {
                Intrinsics.checkNotNullExpressionValue(file2, Strings.decode(""));
                deleteRecursively(file2);
            }
            try {
                file.delete();
            } catch (Exception e3) {
                Intrinsics.stringPlus(Strings.decode(""), e3);
            }
        }
    }
}
