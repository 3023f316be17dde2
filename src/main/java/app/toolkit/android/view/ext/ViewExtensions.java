/*
 * Both helpers read resources through the global AppContext, so neither needs a view or context
 * argument.
 */
package app.toolkit.android.view.ext;

import android.text.Spannable;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.oh.app.R;

import f.n.h.b.a.AppContext;

// Small view helpers: dp to px, and a red highlight over part of a text.
public final class ViewExtensions {
    private ViewExtensions() {
    }

    public static int dpToPx(float dp) {
        // Scales by display density and rounds to the nearest pixel. For example, 8 dp at density
        // 2.75 gives 22 px.
        return Math.round(dp * AppContext.getContext().getResources().getDisplayMetrics().density);
    }

    public static void highlight(Spannable text, int start, int end) {
        // end is clamped to the text length. A negative start, or a range left empty or reversed
        // (start 5, end 3), leaves the text unchanged.
        int to = Math.min(end, text.length());
        if (start < 0 || start >= to) {
            return;
        }
        int color = ContextCompat.getColor(AppContext.getContext(), R.color.primary_red_top);
        text.setSpan(new ForegroundColorSpan(color), start, to, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
