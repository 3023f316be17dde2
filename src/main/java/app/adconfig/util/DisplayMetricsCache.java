package app.adconfig.util;

// Screen metrics read once for sizing ad units (null until first read).
public final class DisplayMetricsCache {
    public static Float cachedDensity;
    public static Integer cachedWidth;
    public static Integer cachedHeight;

    private DisplayMetricsCache() {
    }
}
