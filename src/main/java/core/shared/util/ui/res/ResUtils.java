/*
 * Both methods read through the context that AppContext.getContext returns, so that context must
 * be in place before either is called.
 */
package core.shared.util.ui.res;

import f.n.h.b.a.AppContext;

// Resource look-ups against the application's context.
public final class ResUtils {
    private ResUtils() {
    }

    public static float dpToPx(float dp) {
        return dp * AppContext.getContext().getResources().getDisplayMetrics().density;
    }

    public static String getString(int resId) {
        return AppContext.getContext().getString(resId);
    }
}
