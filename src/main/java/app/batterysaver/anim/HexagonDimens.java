/*
 * Fixed hexagon padding and radius in pixels, converted from dp once when the class loads.
 */
package app.batterysaver.anim;

import f.j.b.j.a.DimensionUtils;

public final class HexagonDimens {
    public static final int paddingDp = DimensionUtils.dpToPx(18);
    public static final int strokePaddingDp = DimensionUtils.dpToPx(18);
    public static final float radiusDp = ((float) DimensionUtils.dpToPx(130));
}
