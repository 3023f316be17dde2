/*
 * True only for a non-null path that names an existing file or directory.
 */
package support.base.io.fs;

import java.io.File;

public final class PathChecks {

    private PathChecks() {
    }

    public static boolean isPresent(String path) {
        return path != null && new File(path).exists();
    }
}
