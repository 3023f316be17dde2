/*
 * Carries one log level number as given, with no range check.
 */
package com.cyroza.engine.scan.app.config.policy;

public final class LogLevelSetting {
    public final int level;

    public LogLevelSetting(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}
