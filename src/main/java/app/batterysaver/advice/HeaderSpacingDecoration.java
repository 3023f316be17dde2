/*
 * Adds 12 dp of extra space above a header row whose title text equals a fixed string from
 * Strings.decode; every other row keeps the default offsets.
 */
package app.batterysaver.advice;

import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oh.app.R;

import f.j.b.j.a.DimensionUtils;
import lib.text.codec.Strings;

import java.util.Objects;

public final class HeaderSpacingDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Extra top spacing for the header whose title matches
        if (Objects.equals(((TextView) view.findViewById(R.id.typeTitle)) == null ? null : ((TextView) view.findViewById(R.id.typeTitle)).getText(), Strings.decode(""))) {
            // dpToPx converts 12 dp to pixels for the current screen density.
            outRect.top = DimensionUtils.dpToPx(12);
        }
    }
}
