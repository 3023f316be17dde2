/*
 * Starts a StringBuilder with the given text, for building log lines.
 */
package app.base.util.text;

public final class MenuHelper {

    private MenuHelper() {
    }

    public static StringBuilder logBuilder(String start) {
        return new StringBuilder(start);
    }
}
