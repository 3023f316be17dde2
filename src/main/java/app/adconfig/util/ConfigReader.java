/*
 * Each typed getter walks the key path with find and converts the value it reaches, so a bad type
 * or a missing step anywhere on the path falls back to the caller's default. The two overloads
 * without a map ignore their path entirely.
 */
package app.adconfig.util;

import java.util.List;
import java.util.Map;

/**
 * Typed reads from a nested config map along a key path, falling back to the default when a step is
 * missing or the value has another type. The forms without a map are remote-config lookups: this
 * app has no remote config, so they give the default.
 */
public final class ConfigReader {

    private ConfigReader() {
    }

    /**
     * An empty path returns config itself, which may be null. A null config with a non-empty path
     * returns null, because null is not a Map. Reaching a non-map before the last key also gives
     * null, e.g. path a.b where a is a String.
     */
    private static Object find(Map<?, ?> config, String... path) {
        Object node = config;
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    public static String getString(Map<?, ?> config, String defaultValue, String... path) {
        Object value = find(config, path);
        if (value instanceof String) {
            return (String) value;
        }
        // Numbers and booleans are turned into text, e.g. 3 gives "3" and true gives "true"; maps,
        // lists and null fall back to the default.
        return value instanceof Number || value instanceof Boolean ? value.toString() : defaultValue;
    }

    public static boolean getBoolean(Map<?, ?> config, boolean defaultValue, String... path) {
        Object value = find(config, path);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // Only the words true and false are accepted, in any case; "1", "yes" or "" return the
        // default.
        if (value instanceof String) {
            if ("true".equalsIgnoreCase((String) value)) {
                return true;
            }
            if ("false".equalsIgnoreCase((String) value)) {
                return false;
            }
        }
        return defaultValue;
    }

    public static int getInt(Map<?, ?> config, int defaultValue, String... path) {
        Object value = find(config, path);
        if (value instanceof Number) {
            // intValue truncates, so 2.9 gives 2. A string is trimmed before parsing, so " 42 "
            // gives 42, while "4.5" throws inside the parse and returns the default.
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public static float getFloat(Map<?, ?> config, float defaultValue, String... path) {
        Object value = find(config, path);
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        if (value instanceof String) {
            try {
                // Trimmed like getInt, so " 1.5 " gives 1.5f; Float.parseFloat also accepts forms
                // such as "1e3".
                return Float.parseFloat(((String) value).trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> getMap(Map<?, ?> config, Map<String, Object> defaultValue, String... path) {
        Object value = find(config, path);
        // The cast checks neither key nor value types, so a map with non-String keys is returned
        // as it is.
        return value instanceof Map ? (Map<String, Object>) value : defaultValue;
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> getList(Map<?, ?> config, List<T> defaultValue, String... path) {
        Object value = find(config, path);
        // Element types are not checked here; a wrong element type shows up only when an element
        // is used as T.
        return value instanceof List ? (List<T>) value : defaultValue;
    }

    public static boolean getBoolean(boolean defaultValue, String... path) {
        return defaultValue;
    }

    public static <T> List<T> getList(List<T> defaultValue, String... path) {
        return defaultValue;
    }
}
