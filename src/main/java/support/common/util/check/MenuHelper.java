/*
 * True when the path names an existing file or directory; a null path throws.
 */
package support.common.util.check;

import java.io.File;

public final class MenuHelper {

    private MenuHelper() {
    }

    public static boolean isValid(String path) {
        return new File(path).exists();
    }
}
