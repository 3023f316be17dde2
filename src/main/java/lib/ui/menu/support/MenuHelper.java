/*
 * Adds one field to a builder: the value as StringUtils.nonEmptyOrEmpty gives it, then the
 * separator.
 */
package lib.ui.menu.support;

import com.cyroza.engine.util.StringUtils;

public final class MenuHelper {

    private MenuHelper() {
    }

    public static void appendField(String value, StringBuilder builder, char separator) {
        builder.append(StringUtils.nonEmptyOrEmpty(value));
        builder.append(separator);
    }
}
