/*
 * Appends text and returns the builder's whole content, not just the appended text.
 */
package support.ui.menu.helper;

public final class MenuHelper {

    private MenuHelper() {
    }

    public static String decodeInto(String text, StringBuilder builder) {
        return builder.append(text).toString();
    }
}
