/*
 * Every lookup ignores the key path and hands back the default it was given, so a caller's
 * built-in value always wins. The overloads differ only in the value type they return, from a
 * generic object or list to a primitive boolean, int or float.
 */
package lib.oh.base.common.helper;

import java.util.List;

/** Remote-config lookups by key path; this app has no remote config, so each gives the caller's default. */
public final class DataQueryHelper {

    private DataQueryHelper() {
    }

    public static <T> T query(T defaultValue, String... path) {
        return defaultValue;
    }

    public static <T> T query(T defaultValue, Object[] path) {
        return defaultValue;
    }

    public static <T> T getValue(T defaultValue, String... path) {
        return defaultValue;
    }

    public static boolean getBoolean(boolean defaultValue, String... path) {
        return defaultValue;
    }

    public static int getInt(int defaultValue, String... path) {
        return defaultValue;
    }

    public static int queryInt(int defaultValue, String... path) {
        return defaultValue;
    }

    public static float getFloat(float defaultValue, String... path) {
        return defaultValue;
    }

    public static <T> List<T> queryList(List<T> defaultValue, String... path) {
        return defaultValue;
    }
}
