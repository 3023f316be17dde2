/*
 * Reports whether at least two minutes have passed since the last recorded optimization.
 */
package app.batterysaver;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public final class BatterySaverCooldown {
    public static final BatterySaverCooldown INSTANCE = null;

    static {
        new ArrayList<>();
        new ArrayList<>();
    }

    public static final boolean isCooldownExpired() {
        // With nothing recorded the stored time is 0, so the check passes.
        return System.currentTimeMillis() - BatterySaverPrefs.getOptimizeTime() >= TimeUnit.MINUTES.toMillis(2);
    }
}
