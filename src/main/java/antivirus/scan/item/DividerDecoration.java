/*
 * Decorates a RecyclerView by adding a 12 dp gap above the item at one layout position and by
 * drawing thin inset lines between rows. The same position field drives both parts: the gap goes
 * above that item, and the line just before it is skipped, so no divider crosses the gap.
 */
package antivirus.scan.item;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import f.j.b.j.a.DimensionUtils;
import lib.text.codec.Strings;

import kotlin.jvm.internal.Intrinsics;

public final class DividerDecoration extends RecyclerView.ItemDecoration {
    public final Paint paint;
    /**
     * The layout position that gets the gap; 0 turns the gap off.
     */
    public int position;

    public DividerDecoration(int position) {
        this.position = position;
        // Flag 1 is Paint.ANTI_ALIAS_FLAG, which smooths the 0.7 dp line.
        Paint linePaint = new Paint(1);
        linePaint.setColor(Color.parseColor(Strings.get("")));
        linePaint.setStrokeWidth(DimensionUtils.dpToPxFloat(0.7f));
        this.paint = linePaint;
    }

    @Override
    public final void getItemOffsets( Rect outRect,  View view,  RecyclerView parent,  RecyclerView.State state) {
        Intrinsics.checkNotNullParameter(outRect, Strings.get(""));
        Intrinsics.checkNotNullParameter(view, Strings.get(""));
        Intrinsics.checkNotNullParameter(parent, Strings.get(""));
        Intrinsics.checkNotNullParameter(state, Strings.get(""));
        super.getItemOffsets(outRect, view, parent, state);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // The cast below requires RecyclerView.LayoutParams; missing layout params throw instead.
        if (layoutParams == null) {
            throw new NullPointerException(Strings.get(""));
        }
        int viewPosition = ((RecyclerView.LayoutParams)layoutParams).getViewLayoutPosition();
        // Example: with position 3, the item laid out at position 3 gets a 12 dp top offset. Every
        // other item keeps the offsets set by the superclass.
        if (this.position != 0 && viewPosition == this.position) {
            outRect.top = DimensionUtils.dpToPx(12);
        }

    }

    /** Draws a divider under every child except the last one and the one before {@code position}. */
    @Override
    public final void onDrawOver( Canvas c,  RecyclerView parent,  RecyclerView.State state) {
        Intrinsics.checkNotNullParameter(c, Strings.get(""));
        Intrinsics.checkNotNullParameter(parent, Strings.get(""));
        Intrinsics.checkNotNullParameter(state, Strings.get(""));
        super.onDrawOver(c, parent, state);
        // Subtracting one keeps the last child out of the loop. With zero children the bound is -1
        // and nothing is drawn.
        int lastIndex = parent.getChildCount() - 1;

        for(int i = 0; i < lastIndex; ++i) {
            // i counts attached children, not adapter positions, so the skipped line is the one
            // under the visible child at index position-1.
            if (i != this.position - 1) {
                View child = parent.getChildAt(i);
                // Top and bottom are equal, so the line runs horizontally along the child's bottom
                // edge, inset 16 dp at each end.
                float left = (float)child.getLeft() + DimensionUtils.dpToPxOffset(16);
                float top = (float)child.getBottom();
                float right = (float)child.getRight() - DimensionUtils.dpToPxOffset(16);
                float bottom = (float)child.getBottom();
                Paint paint = this.paint;
                c.drawLine(left, top, right, bottom, paint);
            }
        }
    }
}
