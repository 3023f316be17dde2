package core.common.base.analytics;

import app.core.framework.analytics.Analytics;

/** Event log entry the result pages use; same events as Analytics. */
public final class EventLogger {

    private EventLogger() {
    }

    public static void logEvent(String name, Object... params) {
        Analytics.logEvent(name, params);
    }
}
