/*
 * Two small helpers: whether a path names an existing file, and appending two strings to the
 * caller's builder and returning its whole text.
 */
package lib.common.util.text;

import java.io.File;

public final class MenuHelper {

    private MenuHelper() {
    }

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    public static String concat(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }
}
