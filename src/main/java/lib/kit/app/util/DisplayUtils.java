/*
 * Converts dp to pixels with the display density, read from the app context's resources on each
 * call.
 */
package lib.kit.app.util;

import f.n.h.b.a.AppContext;

/** Screen metrics; density is filled lazily by its callers (-1 until then). */
public final class DisplayUtils {
    public static float density = -1.0f;

    private DisplayUtils() {
    }

    private static float screenDensity() {
        return AppContext.getContext().getResources().getDisplayMetrics().density;
    }

    public static float dpToPx(float dp) {
        return dp * screenDensity();
    }

    /**
     * Rounds to the nearest pixel: 3 dp at density 2.625 is 7.875, which gives 8.
     */
    public static int intDpToPx(int dp) {
        return Math.round(dp * screenDensity());
    }

    public static int getScreenWidth() {
        return AppContext.getContext().getResources().getDisplayMetrics().widthPixels;
    }
}
