/*
 * Holds the settings of one ad unit as plain mutable fields, plus a static cache of built units
 * keyed by placement and unit name. The cache is dropped by a config-changed listener that is
 * registered when the class is first loaded. A unit starts with only its two ids set; every other
 * field keeps its Java default (false, 0, 0f or null) until the code building it assigns it.
 */
package app.adconfig.unit;

import com.oh.ad.core.config.OhAdConfig;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;

// One ad unit of a placement as the ad config describes it; built by AdConfigLoader.
public final class AdUnitConfig {
    public static final Companion Companion = new Companion();

    // placement + '_' + unit name -> config; dropped whenever the ad config changes.
    public static HashMap<String, AdUnitConfig> cache = new HashMap<>();

    static {
        // The listener swaps in a fresh map instead of clearing the old one, so code still holding
        // the old map keeps its stale entries.
        OhAdConfig.INSTANCE.addConfigChangedListener(() -> cache = new HashMap<>());
    }

    /**
     * sdkKey and unitId are the only final fields, and the constructor sets only these.
     */
    public final String sdkKey;
    public final String unitId;
    public String placementName;
    public String tag;
    public boolean enabled;
    public String variant;
    public boolean hasValue;
    public int width;
    public int height;
    public int maxWidth;
    public int maxHeight;
    public float widthFactor;
    public float heightFactor;
    public boolean preload;
    public String label;
    public int priority;
    public boolean closable;
    public boolean clickable;
    public boolean active;
    public boolean visible;
    public boolean draggable;
    public boolean dismissible;
    public int timeoutMs;
    public int refreshSeconds;
    public int retryCount;
    public int offset;
    public int delay;
    public float scale;

    /**
     * For example, a unit built here and never filled in reports enabled false, width 0, scale 0f
     * and tag null.
     */
    public AdUnitConfig(String sdkKey, String unitId, DefaultConstructorMarker marker) {
        this.sdkKey = sdkKey;
        this.unitId = unitId;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
