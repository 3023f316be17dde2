/*
 * Formats an event name and its parameters into one line and writes it to the debug log under the
 * tag Analytics. The other public methods pass their arguments to logEvent unchanged.
 */
package app.core.framework.analytics;

import android.util.Log;

import java.util.Arrays;

/** Event logging, kept local: events go to the log only. */
public final class Analytics {
    private static final String TAG = "Analytics";

    private Analytics() {
    }

    public static void logEvent(String name, Object... params) {
        // valueOf makes a null name print as null instead of throwing.
        StringBuilder sb = new StringBuilder(String.valueOf(name));
        if (params != null) {
            for (Object p : params) {
                // Array parameters print their elements: logEvent("open", 3, new Object[]{"a",
                // "b"}) logs open 3 [a, b].
                sb.append(' ').append(p instanceof Object[] ? Arrays.toString((Object[]) p) : p);
            }
        }
        Log.d(TAG, sb.toString());
    }

    public static void logEventWithParam(String name, Object... params) {
        logEvent(name, params);
    }

    public static void logEventWithParams(String name, Object... params) {
        logEvent(name, params);
    }

    public static void logEventWithValue(String name, Object... params) {
        logEvent(name, params);
    }

    public static void track(String name, Object... params) {
        logEvent(name, params);
    }

    public static void log(String name, Object... params) {
        logEvent(name, params);
    }

    public static void event(String name, Object... params) {
        logEvent(name, params);
    }
}
