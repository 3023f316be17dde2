/*
 * Joins three strings in order; a null part appears as "null".
 */
package common.ui.menu.util;

public final class MenuHelper {

    private MenuHelper() {
    }

    public static String log(String first, String second, String third) {
        return first + second + third;
    }
}
