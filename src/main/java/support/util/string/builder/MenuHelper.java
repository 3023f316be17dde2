/*
 * Appends one delimited field: the value through StringUtils.nonEmptyOrEmpty, then the separator,
 * so repeated calls leave a trailing separator.
 */
package support.util.string.builder;

import com.cyroza.engine.util.StringUtils;

public final class MenuHelper {

    private MenuHelper() {
    }

    public static void appendWithSeparator(String value, StringBuilder builder, char separator) {
        builder.append(StringUtils.nonEmptyOrEmpty(value));
        builder.append(separator);
    }
}
