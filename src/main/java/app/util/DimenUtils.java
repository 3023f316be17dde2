package app.util;

/** Screen density, filled lazily by its callers (-1 until then). */
public final class DimenUtils {
    public static float density = -1.0f;

    private DimenUtils() {
    }
}
