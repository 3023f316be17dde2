/*
 * Appends text, then the throwable's string form, to builder and returns all of builder's
 * contents.
 */
package app.support.util.text;

public final class MenuHelper {

    private MenuHelper() {
    }

    public static String appendThrowable(String text, StringBuilder builder, Throwable error) {
        return builder.append(text).append(error).toString();
    }
}
