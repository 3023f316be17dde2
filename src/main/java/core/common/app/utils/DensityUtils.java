package core.common.app.utils;

/** Screen density, filled lazily by its callers (-1 until then). */
public final class DensityUtils {
    public static float density = -1.0f;

    private DensityUtils() {
    }
}
