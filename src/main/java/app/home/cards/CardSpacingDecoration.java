/*
 * Adds margins around each card in a RecyclerView. Every item gets 12 dp on the bottom, left and
 * right, and only the item at layout position 0 also gets a 14.3 dp top margin.
 */
package app.home.cards;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import f.j.b.j.a.DimensionUtils;
import lib.text.codec.Strings;

public final class CardSpacingDecoration extends RecyclerView.ItemDecoration {

    public CardSpacingDecoration() {
        super();
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The base call zeroes outRect, so every item except the first keeps a top offset of 0.
        super.getItemOffsets(outRect, view, parent, state);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            throw new NullPointerException(Strings.decode(""));
        } else {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) layoutParams;
            if (params.getViewLayoutPosition() == 0) {
                outRect.top = DimensionUtils.dpToPx(14.3F);
            }

            outRect.bottom = DimensionUtils.dpToPxInt(12);
            outRect.left = DimensionUtils.dpToPxInt(12);
            outRect.right = DimensionUtils.dpToPxInt(12);
        }
    }

}
